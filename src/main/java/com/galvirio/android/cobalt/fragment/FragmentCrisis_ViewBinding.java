/*
 * Links FragmentCrisis's crisis list and swipe refresh fields to views in its layout and sets them
 * to null again on unbind.
 */
package com.galvirio.android.cobalt.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

public class FragmentCrisis_ViewBinding<T extends FragmentCrisis> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentCrisis_ViewBinding(T target, View source) {
    this.target = target;

    // Uses the same recycle_view_template id as the other list screens. The lookup throws if the
    // id is absent or the view type differs.
    target.crisisList = Utils.findRequiredViewAsType(source, R.id.recycle_view_template, "field 'crisisList'", RecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null after the first unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.crisisList = null;
    target.swipeContainer = null;

    this.target = null;
  }
}
