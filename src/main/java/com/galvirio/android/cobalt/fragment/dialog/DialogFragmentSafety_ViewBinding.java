/*
 * Connects DialogFragmentSafety's six view fields, from the switch row down to its label, to views
 * of the inflated layout, and detaches them. The constructor fills each field by id, and unbind
 * nulls them. After unbind the instance is spent.
 */
package com.galvirio.android.cobalt.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.galvirio.android.cobalt.R;

public class DialogFragmentSafety_ViewBinding<T extends DialogFragmentSafety> implements Unbinder {
  protected T target;

  @UiThread
  public DialogFragmentSafety_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once, with an error naming the field, if the id is missing or the view
    // is of another class.
    target.switchWrapper = Utils.findRequiredViewAsType(source, R.id.switch_wrapper, "field 'switchWrapper'", LinearLayout.class);
    target.settingWrapper = Utils.findRequiredViewAsType(source, R.id.settings_wrapper, "field 'settingWrapper'", RelativeLayout.class);
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.ok_button, "field 'closeBtn'", Button.class);
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'timePicker'", TimePicker.class);
    target.switchBtn = Utils.findRequiredViewAsType(source, R.id.sb_code, "field 'switchBtn'", SwitchButton.class);
    target.turnOnOff = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'turnOnOff'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.switchWrapper = null;
    target.settingWrapper = null;
    target.closeBtn = null;
    target.timePicker = null;
    target.switchBtn = null;
    target.turnOnOff = null;

    this.target = null;
  }
}
