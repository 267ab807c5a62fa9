/*
 * Assigns the fragment's list field from the required RecyclerView with id list under the source
 * view; unbind nulls it and forgets the fragment, an absent or mistyped view throws in the
 * constructor, and a repeated unbind throws IllegalStateException.
 */
package com.galvirio.android.cobalt.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

public class FragmentMobilePlan_ViewBinding<T extends FragmentMobilePlan> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentMobilePlan_ViewBinding(T target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.list = null;

    this.target = null;
  }
}
