/*
 * Binds FragmentPatrol's view fields to the views with the matching ids in source, and sends
 * clicks on the notify button to confirmStartStopPatrol. unbind nulls every field it set, removes
 * that click listener and clears target, so a second unbind throws. The constructor must run on
 * the UI thread and fails if any required id is missing from source.
 */
package com.galvirio.android.cobalt.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mapbox.mapboxsdk.maps.MapView;
import com.galvirio.android.cobalt.R;

public class FragmentPatrol_ViewBinding<T extends FragmentPatrol> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View patrolButtonView;

  @UiThread
  public FragmentPatrol_ViewBinding(final T target, View source) {
    this.target = target;

    target.logoPatrol = Utils.findRequiredViewAsType(source, R.id.patrol_logo, "field 'logoPatrol'", ImageView.class);
    target.daySchedule = Utils.findRequiredViewAsType(source, R.id.day_schedule, "field 'daySchedule'", TextView.class);
    View view;
    // The description names both the field and the click method so a missing view's error message
    // points at both.
    view = Utils.findRequiredView(source, R.id.button_notify, "field 'patrolButton' and method 'confirmStartStopPatrol'");
    target.patrolButton = Utils.castView(view, R.id.button_notify, "field 'patrolButton'", Button.class);
    patrolButtonView = view;
    // The debouncing listener drops a click that arrives while the previous one is still being
    // handled, so a double tap calls confirmStartStopPatrol once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmStartStopPatrol();
      }
    });
    target.patrolLabel = Utils.findRequiredViewAsType(source, R.id.patrol_label, "field 'patrolLabel'", TextView.class);
    target.timerLabel = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timerLabel'", TextView.class);
    target.dayLabel = Utils.findRequiredViewAsType(source, R.id.patrol_schedule, "field 'dayLabel'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mapContainer'", RelativeLayout.class);
    target.timerLayout = Utils.findRequiredViewAsType(source, R.id.timer_layout, "field 'timerLayout'", RelativeLayout.class);
    target.fillMap = Utils.findRequiredViewAsType(source, R.id.fill_map, "field 'fillMap'", ImageView.class);
    target.compass = Utils.findRequiredViewAsType(source, R.id.compass, "field 'compass'", ImageView.class);
    target.wrapperCloseMap = Utils.findRequiredViewAsType(source, R.id.wrapper_close, "field 'wrapperCloseMap'", FrameLayout.class);
    // The close-map button field is bound to the view with id add_item, not to wrapper_close.
    target.buttonCloseMap = Utils.findRequiredViewAsType(source, R.id.add_item, "field 'buttonCloseMap'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.logoPatrol = null;
    target.daySchedule = null;
    target.patrolButton = null;
    target.patrolLabel = null;
    target.timerLabel = null;
    target.dayLabel = null;
    target.mapView = null;
    target.mapContainer = null;
    target.timerLayout = null;
    target.fillMap = null;
    target.compass = null;
    target.wrapperCloseMap = null;
    target.buttonCloseMap = null;

    // Removing the listener drops its reference to target, so the view no longer holds onto the
    // fragment.
    patrolButtonView.setOnClickListener(null);
    patrolButtonView = null;

    this.target = null;
  }
}
