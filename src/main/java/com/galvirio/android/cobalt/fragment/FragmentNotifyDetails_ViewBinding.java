/*
 * Binds the title TextView and routes clicks on the post_but view to the fragment's
 * sendNotification; unbind clears the field, detaches the listener and drops the target, and
 * throws if repeated.
 */
package com.galvirio.android.cobalt.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

public class FragmentNotifyDetails_ViewBinding<T extends FragmentNotifyDetails> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener, which holds the fragment through target.
   */
  private View viewPostBut;

  @UiThread
  public FragmentNotifyDetails_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.post_but, "method 'sendNotification'");
    viewPostBut = view;
    // Debounced: taps arriving before the listener's posted re-enable runs are dropped, so a quick
    // double tap calls sendNotification once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendNotification();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;

    viewPostBut.setOnClickListener(null);
    viewPostBut = null;

    this.target = null;
  }
}
