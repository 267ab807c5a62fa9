/*
 * Connects DialogOk's annotated view fields and its OK button click to the views of the dialog
 * layout, and undoes that in unbind. The constructor fills the four fields and wires the button to
 * clickOkButton; unbind clears them and can run only once per binding.
 */
package com.galvirio.android.cobalt.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

public class DialogOk_ViewBinding<T extends DialogOk> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener from the OK button.
   */
  private View view2131689689;

  @UiThread
  public DialogOk_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted field name is used in the error raised when a required view is missing.
    target.background = Utils.findRequiredViewAsType(source, R.id.background_gradient, "field 'background'", RelativeLayout.class);
    target.iconTask = Utils.findRequiredViewAsType(source, R.id.icon_task, "field 'iconTask'", ImageView.class);
    target.iconTag = Utils.findRequiredViewAsType(source, R.id.icon_tag, "field 'iconTag'", ImageView.class);
    target.dialogText = Utils.findRequiredViewAsType(source, R.id.dialo_text, "field 'dialogText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'clickOkButton'");
    view2131689689 = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one is
    // handled, so a double tap does not run clickOkButton twice.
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
    // A second call throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.background = null;
    target.iconTask = null;
    target.iconTag = null;
    target.dialogText = null;

    view2131689689.setOnClickListener(null);
    view2131689689 = null;

    this.target = null;
  }
}
