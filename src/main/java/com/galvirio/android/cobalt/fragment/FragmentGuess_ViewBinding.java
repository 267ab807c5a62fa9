/*
 * Wires twelve views from an inflated layout into the matching fields of a FragmentGuess, and
 * later clears them. The constructor looks up each view by id in source, checks its type and
 * stores it on target. unbind nulls the same fields and drops target, so it must come after the
 * constructor and can succeed only once.
 */
package com.galvirio.android.cobalt.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvirio.android.cobalt.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class FragmentGuess_ViewBinding<T extends FragmentGuess> implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public FragmentGuess_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at construction if the id is absent or the view is not of the given class,
    // and the quoted field name goes into the error; the fields after it are then left unset.
    target.guessList = Utils.findRequiredViewAsType(source, R.id.recycle_view_template, "field 'guessList'", RecyclerView.class);
    target.selectedDate = Utils.findRequiredViewAsType(source, R.id.selected_date, "field 'selectedDate'", TextView.class);
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'timePicker'", LinearLayout.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.add_visitor, "field 'fab'", FloatingActionButton.class);
    target.addVisitorView = Utils.findRequiredViewAsType(source, R.id.the_awesome_view, "field 'addVisitorView'", FrameLayout.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.button_continue, "field 'btnAccept'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.button_back, "field 'btnCancel'", Button.class);
    target.guessCie = Utils.findRequiredViewAsType(source, R.id.guess_cie, "field 'guessCie'", MaterialEditText.class);
    target.guessName = Utils.findRequiredViewAsType(source, R.id.name, "field 'guessName'", MaterialEditText.class);
    target.hostCie = Utils.findRequiredViewAsType(source, R.id.host_cie, "field 'hostCie'", MaterialEditText.class);
    target.newSchedule = Utils.findRequiredViewAsType(source, R.id.time_new_visitor, "field 'newSchedule'", TextView.class);
    target.comboTime = Utils.findRequiredViewAsType(source, R.id.start_at, "field 'comboTime'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.guessList = null;
    target.selectedDate = null;
    target.timePicker = null;
    target.fab = null;
    target.addVisitorView = null;
    target.btnAccept = null;
    target.btnCancel = null;
    target.guessCie = null;
    target.guessName = null;
    target.hostCie = null;
    target.newSchedule = null;
    target.comboTime = null;

    // Cleared last, so the check above trips on any later call.
    this.target = null;
  }
}
