/*
 * Binds templateList and swipeLayout, the RecyclerView and SwipeRefreshLayout found by id in the
 * fragment's view, and clears both on unbind so the fragment no longer references them; both views
 * are required and unbind throws on a second call.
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

public class FragmentNotifyTemplate_ViewBinding<T extends FragmentNotifyTemplate> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentNotifyTemplate_ViewBinding(T target, View source) {
    this.target = target;

    target.templateList = Utils.findRequiredViewAsType(source, R.id.recycle_view_template, "field 'templateList'", RecyclerView.class);
    // If swipeContainer is absent, the throw comes after templateList has already been set.
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.templateList = null;
    target.swipeLayout = null;

    this.target = null;
  }
}
