/*
 * Binds ActivityLogin's views to its fields by resource id and sends login button clicks to
 * loginAction. The constructor fills the fields and attaches the listener, and unbind reverses
 * both.
 */
package com.galvirio.android.cobalt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ActivityLogin_ViewBinding<T extends ActivityLogin> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the login button.
   */
  private View view2131689626;

  @UiThread
  public ActivityLogin_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an error naming the field if the id is missing or the view has
    // another type, so a layout mismatch fails during binding.
    target.mFieldName = Utils.findRequiredViewAsType(source, R.id.email, "field 'mFieldName'", MaterialEditText.class);
    target.mFieldPwd = Utils.findRequiredViewAsType(source, R.id.password, "field 'mFieldPwd'", MaterialEditText.class);
    target.mFieldOrgId = Utils.findRequiredViewAsType(source, R.id.orgid, "field 'mFieldOrgId'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.button_login, "field 'mLoginBtn' and method 'loginAction'");
    target.mLoginBtn = Utils.castView(view, R.id.button_login, "field 'mLoginBtn'", Button.class);
    view2131689626 = view;
    // The debouncing listener ignores a tap that comes right after another, so a fast double tap
    // reaches loginAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginAction();
      }
    });
    target.mCheckBoxState = Utils.findRequiredViewAsType(source, R.id.checkbox_me, "field 'mCheckBoxState'", CheckBox.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mLogo'", ImageView.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'mLinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws; the first one clears the fields, the listener and the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFieldName = null;
    target.mFieldPwd = null;
    target.mFieldOrgId = null;
    target.mLoginBtn = null;
    target.mCheckBoxState = null;
    target.mLogo = null;
    target.mLinearLayout = null;

    view2131689626.setOnClickListener(null);
    view2131689626 = null;

    this.target = null;
  }
}
