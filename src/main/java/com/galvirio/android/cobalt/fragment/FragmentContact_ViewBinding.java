/*
 * Binds FragmentContact to its layout. The constructor puts the recycler and swipe views into the
 * fragment's fields and attaches click handlers for accept, select-all and clear-all. unbind
 * undoes each step so the views no longer reference the fragment.
 */
package com.galvirio.android.cobalt.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

public class FragmentContact_ViewBinding<T extends FragmentContact> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the listener attached here.
   */
  private View viewAcceptSelection;

  private View viewSelectAll;

  private View viewClearAll;

  @UiThread
  public FragmentContact_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view has another type,
    // naming the field from its description string.
    target.contactList = Utils.findRequiredViewAsType(source, R.id.recycle_view_template, "field 'contactList'", RecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.accept_selection, "method 'acceptSelection'");
    viewAcceptSelection = view;
    // Debounced: after one click, further clicks on any debounced view are dropped until the main
    // thread has handled this one, so a double tap runs acceptSelection once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.acceptSelection();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_all, "method 'selectAll'");
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_all, "method 'clearAll'");
    viewClearAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearAll();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contactList = null;
    target.swipeContainer = null;

    // Clearing the listeners drops the anonymous classes, which hold the fragment.
    viewAcceptSelection.setOnClickListener(null);
    viewAcceptSelection = null;
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewClearAll.setOnClickListener(null);
    viewClearAll = null;

    this.target = null;
  }
}
