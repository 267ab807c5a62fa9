/*
 * Binds FragmentNotifyNew's message field and add button to views in a layout and wires its notify
 * button, then undoes that binding. The constructor looks up both views by id, failing when either
 * is absent or of the wrong type, and routes button_notify clicks to notifyAction through a
 * debouncing listener. unbind clears the fields and the click listener and may run only once.
 */
package com.galvirio.android.cobalt.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

public class FragmentNotifyNew_ViewBinding<T extends FragmentNotifyNew> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View buttonNotify;

  @UiThread
  public FragmentNotifyNew_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.notificationText = Utils.findRequiredViewAsType(source, R.id.notification_message, "field 'notificationText'", EditText.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.add_item, "field 'btnAdd'", FloatingActionButton.class);
    view = Utils.findRequiredView(source, R.id.button_notify, "method 'notifyAction'");
    buttonNotify = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap calls
    // notifyAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notifyAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of this method, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.notificationText = null;
    target.btnAdd = null;

    buttonNotify.setOnClickListener(null);
    buttonNotify = null;

    this.target = null;
  }
}
