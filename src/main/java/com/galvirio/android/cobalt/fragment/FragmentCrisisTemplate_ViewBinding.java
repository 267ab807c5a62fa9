/*
 * Binds and clears the four view fields of FragmentCrisisTemplate. The constructor looks up each
 * id in the inflated source view and assigns it to the matching field of the target, failing if a
 * view is missing or of the wrong type. unbind later nulls those fields and then the target
 * reference, so it can succeed only once.
 */
package com.galvirio.android.cobalt.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

public class FragmentCrisisTemplate_ViewBinding<T extends FragmentCrisisTemplate> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentCrisisTemplate_ViewBinding(T target, View source) {
    this.target = target;

    target.mTemplateName = Utils.findRequiredViewAsType(source, R.id.template_name, "field 'mTemplateName'", TextView.class);
    target.mTemplateGroup = Utils.findRequiredViewAsType(source, R.id.template_group, "field 'mTemplateGroup'", TextView.class);
    target.mTemplatePeople = Utils.findRequiredViewAsType(source, R.id.template_people, "field 'mTemplatePeople'", TextView.class);
    target.mButtonNotify = Utils.findRequiredViewAsType(source, R.id.button_action, "field 'mButtonNotify'", Button.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTemplateName = null;
    target.mTemplateGroup = null;
    target.mTemplatePeople = null;
    target.mButtonNotify = null;

    this.target = null;
  }
}
