/*
 * Links FragmentCrisisAction's task list field to the recycler view in its layout and clears that
 * link on unbind.
 */
package com.galvirio.android.cobalt.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

public class FragmentCrisisAction_ViewBinding<T extends FragmentCrisisAction> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentCrisisAction_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing from source or holds a view that is not a RecyclerView.
    target.taskList = Utils.findRequiredViewAsType(source, R.id.recycle_view_template, "field 'taskList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null after the first unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.taskList = null;

    this.target = null;
  }
}
