/*
 * Wires the view fields of a FragmentIncidentPlan to views in its inflated layout, and clears them
 * again on unbind. The constructor looks each required view up by id and expected type; unbind
 * nulls the same three fields and drops the target, so a second unbind throws instead of running
 * twice.
 */
package com.galvirio.android.cobalt.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

public class FragmentIncidentPlan_ViewBinding<T extends FragmentIncidentPlan> implements Unbinder {
  protected T target;

  @UiThread
  public FragmentIncidentPlan_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.sendIncidentButton = Utils.findRequiredViewAsType(source, R.id.button_send_incident, "field 'sendIncidentButton'", Button.class);
    target.viewGroups = Utils.findRequiredViewAsType(source, R.id.incident_form_holder, "field 'viewGroups'", LinearLayout.class);
    target.addFile = Utils.findRequiredViewAsType(source, R.id.add_item, "field 'addFile'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so this guard turns a repeated unbind into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sendIncidentButton = null;
    target.viewGroups = null;
    target.addFile = null;

    this.target = null;
  }
}
