/*
 * Connects DialogInput's three view fields and its cancel and OK buttons to the inflated layout.
 * The constructor fills the fields by id and puts a click listener on each button that calls the
 * matching dialog method. unbind detaches the listeners and nulls every reference.
 */
package com.galvirio.android.cobalt.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

public class DialogInput_ViewBinding<T extends DialogInput> implements Unbinder {
  protected T target;

  /**
   * These keep the button views so that unbind can remove their listeners after the fields are
   * gone.
   */
  private View view2131689690;

  private View view2131689689;

  @UiThread
  public DialogInput_ViewBinding(final T target, View source) {
    this.target = target;

    target.dialogText = Utils.findRequiredViewAsType(source, R.id.label_dialog, "field 'dialogText'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.dialog_edit_text, "field 'editText'", EditText.class);
    target.editTextMulti = Utils.findRequiredViewAsType(source, R.id.dialog_edit_text_multi, "field 'editTextMulti'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'clickCancelButton'");
    view2131689690 = view;
    // DebouncingOnClickListener drops clicks until its posted re-enable runs, so a quick double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancelButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'clickOkButton'");
    view2131689689 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOkButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dialogText = null;
    target.editText = null;
    target.editTextMulti = null;

    // Listeners are removed before the references are dropped; otherwise a button could still call
    // a fragment that is already unbound.
    view2131689690.setOnClickListener(null);
    view2131689690 = null;
    view2131689689.setOnClickListener(null);
    view2131689689 = null;

    this.target = null;
  }
}
