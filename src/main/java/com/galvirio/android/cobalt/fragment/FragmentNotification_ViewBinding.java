/*
 * Fills notificationList with the RecyclerView whose id is recycle_view_template in the fragment's
 * view and empties it on unbind; the constructor throws if that view is absent or of another type,
 * and unbind runs only once because it clears its own target.
 */
package com.galvirio.android.cobalt.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

public class FragmentNotification_ViewBinding<T extends FragmentNotification> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentNotification_ViewBinding(T target, View source) {
    this.target = target;

    target.notificationList = Utils.findRequiredViewAsType(source, R.id.recycle_view_template, "field 'notificationList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.notificationList = null;

    this.target = null;
  }
}
