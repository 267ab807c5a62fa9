/*
 * Binds the dialog's timePicker, okBtn and dialogText to the TimePicker, Button and TextView with
 * ids time_picker, ok_button and label_dialog, attaches no click handling, and nulls all three on
 * unbind.
 */
package com.galvirio.android.cobalt.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

public class DialogTimePicker_ViewBinding<T extends DialogTimePicker> implements Unbinder {
  protected T target;

  @UiThread
  public DialogTimePicker_ViewBinding(T target, View source) {
    this.target = target;

    target.timePicker = Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'timePicker'", TimePicker.class);
    // Only the reference is bound here; no listener is attached to the button.
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_button, "field 'okBtn'", Button.class);
    target.dialogText = Utils.findRequiredViewAsType(source, R.id.label_dialog, "field 'dialogText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timePicker = null;
    target.okBtn = null;
    target.dialogText = null;

    this.target = null;
  }
}
