/*
 * Binds the dialog's listView and sends clicks on the ok_button view to clickOkButton, which gets
 * no arguments; unbind nulls the field, removes the listener and forgets the dialog, and may run
 * only once.
 */
package com.galvirio.android.cobalt.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;

public class DialogSelection_ViewBinding<T extends DialogSelection> implements Unbinder {
  protected T target;

  /**
   * The ok button, held so unbind can remove its listener; that listener captures the dialog
   * through target.
   */
  private View view2131689689;

  @UiThread
  public DialogSelection_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'clickOkButton'");
    view2131689689 = view;
    // Debounced: clicks landing before the listener's posted re-enable runs are dropped, so
    // clickOkButton is not called twice by one quick double tap.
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

    target.listView = null;

    view2131689689.setOnClickListener(null);
    view2131689689 = null;

    this.target = null;
  }
}
