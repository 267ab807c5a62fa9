/*
 * Binds planList to the required RecyclerView with id recycle_ecard under the source view and
 * releases it in unbind; the binding keeps its target until then and rejects a second unbind with
 * IllegalStateException.
 */
package com.galvirio.android.cobalt.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

public class FragmentMobilePlanCategory_ViewBinding<T extends FragmentMobilePlanCategory> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentMobilePlanCategory_ViewBinding(T target, View source) {
    this.target = target;

    target.planList = Utils.findRequiredViewAsType(source, R.id.recycle_ecard, "field 'planList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.planList = null;

    // Cleared last, after the field, so the null check above catches any later call.
    this.target = null;
  }
}
