/*
 * Connects DialogQuestion's views to its fields: the constructor looks up the cancel button, the
 * text view and the OK button in the inflated layout and routes OK clicks to clickOkButton, while
 * unbind undoes all of it.
 */
package com.galvirio.android.cobalt.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

public class DialogQuestion_ViewBinding<T extends DialogQuestion> implements Unbinder {
  protected T target;

  private View view2131689689;

  @UiThread
  public DialogQuestion_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelBtn'", Button.class);
    target.dialogText = Utils.findRequiredViewAsType(source, R.id.dialo_text, "field 'dialogText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'clickOkButton'");
    view2131689689 = view;
    // The debouncing listener suppresses rapid repeated clicks, so a single tap reports the type
    // once.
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
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cancelBtn = null;
    target.dialogText = null;

    view2131689689.setOnClickListener(null);
    view2131689689 = null;

    this.target = null;
  }
}
