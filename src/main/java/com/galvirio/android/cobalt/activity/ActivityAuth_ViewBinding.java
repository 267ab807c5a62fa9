/*
 * Connects ActivityAuth's two views from a layout root and later releases them. The constructor
 * looks up each required view by id, failing with the field name if a view is missing or of
 * another type. unbind nulls the fields and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.galvirio.android.cobalt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

public class ActivityAuth_ViewBinding<T extends ActivityAuth> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityAuth_ViewBinding(T target, View source) {
    this.target = target;

    target.web = Utils.findRequiredViewAsType(source, R.id.auth_view, "field 'web'", WebView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.button_login, "field 'btnLogin'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.web = null;
    target.btnLogin = null;

    this.target = null;
  }
}
