/*
 * A dialog that turns the security check on or off. It reads the stored status and interval to set
 * the switch, the settings panel and the 24-hour time picker. A tap on the switch row opens a
 * pattern dialog, and its result comes back through onDialogInteraction. Turning on leads next to
 * a time picker; once the interval is chosen, location settings are requested, and
 * onLocationReceived starts the check through the actions creator. Turning off stops the check
 * instead. Store events, received only while the dialog is resumed, save the stored status and ask
 * the target fragment to dismiss.
 */
package com.galvirio.android.cobalt.fragment.dialog;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.dispatcher.ActionsCreator;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.listener.DialogCallBackListener;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.galvirio.android.cobalt.store.PatrolStore;
import com.galvirio.android.cobalt.store.Store;

import org.greenrobot.eventbus.Subscribe;

public class DialogFragmentSafety extends DialogLocation implements DialogCallBackListener {

    private static final String TAG = "DialogFragmentSafety";

    @BindView(R.id.switch_wrapper)
    LinearLayout switchWrapper;

    @BindView(R.id.settings_wrapper)
    RelativeLayout settingWrapper;

    @BindView(R.id.ok_button)
    Button closeBtn;


    @BindView(R.id.time_picker)
    TimePicker timePicker;

    @BindView(R.id.sb_code)
    SwitchButton switchBtn;

    @BindView(R.id.textView2)
    TextView turnOnOff;

    private DialogCallBackListener mListener;

    /**
     * hour and min hold the interval last read by setTimeChosen; onLocationReceived turns them
     * into minutes.
     */
    private int hour;
    /**
     * Mirrors the requested state: a row click flips it before any pattern dialog has confirmed
     * the change.
     */
    Boolean isSafety = false;
    private int min;

    protected ActionsCreator actionsCreator;
    protected Dispatcher dispatcher;
    protected CobaltStore cobaltStore;

    /**
     * Sent to the target fragment after the status has been saved in turnSecurityCheckOnOff.
     */
    public static final String ACTION_DISMISS = "dismissFragment";


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // get the layout view
        final View view = inflater.inflate(R.layout.fragment_dialog_safety, container, false);

        // bind view to ButterKnife
        ButterKnife.bind(this, view);

        // cobaltStore is assigned in onCreate, which runs before onCreateView, so it is ready
        // here.
        isSafety = cobaltStore.getSecurityCheckStatus();

        switchBtn.setChecked(isSafety);

        Log.e(TAG, "Security checked:" + isSafety);

        timePicker.setIs24HourView(true);

        setTimeChosen();

        timePicker.clearFocus();
        timePicker.setEnabled(false);

        // The switch takes no touches of its own; only the row's click listener starts a change,
        // and the switch moves only through setChecked.
        switchBtn.setClickable(false);
        switchBtn.setEnabled(false);

        if (isSafety) {
            settingWrapper.setVisibility(View.VISIBLE);
            turnOnOff.setText("Turn OFF");
        } else {
            settingWrapper.setVisibility(View.GONE);
            turnOnOff.setText("Turn ON");
        }

        switchWrapper.setOnClickListener(v -> {
            // setSafety receives the new state before isSafety flips. For example, isSafety false
            // gives setSafety(true), which opens the create-password pattern dialog, and isSafety
            // then becomes true.
            setSafety(!isSafety);
            isSafety = !isSafety;
        });

        // add a listener
        switchBtn.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked) {
                turnOnOff.setText("Turn Off");
                settingWrapper.setVisibility(View.VISIBLE);
                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(200);
                settingWrapper.startAnimation(fadeIn);
            } else {
                turnOnOff.setText("Turn On");
                AlphaAnimation fadeOff = new AlphaAnimation(1.0f, 0.0f);
                fadeOff.setDuration(200);

                // The panel is set to GONE only when the fade ends; hiding it at once would cut
                // the 200 ms fade-out short.
                fadeOff.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        settingWrapper.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {

                    }
                });
                settingWrapper.startAnimation(fadeOff);
            }
        });

        // The target fragment must implement DialogCallBackListener or this cast throws; with no
        // target the listener is null and the close button fails.
        mListener = (DialogCallBackListener) getTargetFragment();


        // The close button sends "dismiss" rather than ACTION_DISMISS; what follows is up to the
        // target fragment.
        closeBtn.setOnClickListener(v -> mListener.onDialogInteraction("dismiss"));

        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dispatcher = Dispatcher.get();
        actionsCreator = ActionsCreator.get(dispatcher);
        cobaltStore = CobaltStore.get(dispatcher);
    }

    /**
     * Both store event handlers call this, so every store update or error saves the status and
     * closes the dialog.
     */
    private void turnSecurityCheckOnOff(Boolean isChecked) {

        cobaltStore.saveSecurityCheckStatus(isChecked);

        mListener.onDialogInteraction(ACTION_DISMISS);
        Log.d(TAG, "Safety Check state : " + isChecked);

    }


    private void setSafety(Boolean isChecked) {

        if (isChecked) {
            // Each label comes back as the action in onDialogInteraction, where it picks the next
            // step.
            showPatternDialog("patternPassword", getString(R.string.create_safety_password));
        } else {
            showPatternDialog("patternPasswordDismiss", getString(R.string.confirm_stop_safety));
        }
    }

    /**
     * Show the pattern dialog to confirm Security check password
     *
     * @param label:   type of dialog that we want
     * @param message: message intended for the dialog
     */
    public void showPatternDialog(final String label, final String message) {

        // create DialogFragment
        final DialogPattern fragment = DialogPattern.newInstance(label, message);
        fragment.setTargetFragment(this, 0);

        // showAlertDialog fragment
        fragment.show(getFragmentManager(), "FRAGMENT_PATTERN_DIALOG");
    }


    /**
     * Show the TimePickerDialog to let the user pick an interval time for the security check
     */
    public void showTimePickerDialog() {

        // create DialogFragment
        final DialogTimePicker fragment = DialogTimePicker.newInstance("Select interval time", "typeSafetyCheck");
        // The same "typeSafetyCheck" string is matched in onDialogInteraction to start the check.
        fragment.setTargetFragment(this, 0);

        // commitAllowingStateLoss lets the picker be added even after the state was saved, at the
        // cost of losing it if the activity is restored.
        getFragmentManager().beginTransaction()
                .add(fragment, "FRAGMENT_TIME_PICKER")
                .commitAllowingStateLoss();
    }

    public static DialogFragmentSafety newInstance() {
        return new DialogFragmentSafety();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        mListener = (DialogCallBackListener) getTargetFragment();
    }

    @Override
    public void onDialogInteraction(final String action) {

        // Before dispatching, the switch is reset to isSafety, which the row click already
        // flipped. Through the switch's listener this also shows or hides the settings panel.
        Log.e(TAG, "In here:" + action);

        // sync the switchBtn with the current safety state
        switchBtn.setChecked(isSafety);

        switch (action) {
            case "patternPassword":
                // show time picker
                showTimePickerDialog();
                break;

            case "patternPasswordDismiss":
                // stop the security check
                stopSecurityCheck();
                break;

            case "typeSafetyCheck":
                startSecurityCheck();
                break;
        }


        // Every action, including ones no case matches, is passed on to the target fragment.
        mListener.onDialogInteraction(action);

    }



    /**
     * setTimeChosen runs first so that hour and min hold the saved interval by the time a location
     * arrives.
     */
    private void startSecurityCheck() {
        // load the saved interval, then request location settings
        setTimeChosen();
        requestSettings();
    }

    private void stopSecurityCheck() {
        setTimeChosen();
        actionsCreator.stopSecurityCheck();
    }

    /**
     * Read the saved interval from the store and show it in the time picker
     */
    private void setTimeChosen() {

        // The stored interval has the form "hour:minute". For example, "1:30" gives hour 1 and min
        // 30, and an empty value is read as "0:0".
        String timeInterval = cobaltStore.getSecurityCheckInterval();
        timeInterval = timeInterval.equals("")? "0:0": timeInterval;


        // A value without a colon makes separated[1] throw, and non-numeric parts make parseInt
        // throw.
        final String[] separated = timeInterval.split(":");

        // set the values of the time picker
        hour = Integer.parseInt(separated[0]);
        min = Integer.parseInt(separated[1]);

        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(min);
    }

    @Override
    public void onLocationReceived(final Location location) {

        // send location and settings to reducer
        final int intervalMinutes = hour * 60 + min;
        Log.e(TAG, "Rec: " + intervalMinutes);

        // The interval goes out in minutes: "1:30" gives 1 × 60 + 30 = 90.
        actionsCreator.startSecurityCheck(location, intervalMinutes, 5);
    }

    /**
     * Unregistering here and registering in onResume means store events reach this dialog only
     * while it is resumed.
     */
    @Override
    public void onPause() {
        // unregister store
        dispatcher.unregister(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatcher.register(this);

    }

    /**
     * Both handlers ignore the event's content; they read the status back from the store, save it,
     * dismiss through the listener and sync the switch.
     */
    @Subscribe
    public void onEvent(final Store.ErrorMessageEvent event) {
        // save the stored status and sync the switch with it
        final boolean status = cobaltStore.getSecurityCheckStatus();
        turnSecurityCheckOnOff(status);
        switchBtn.setChecked(status);
    }

    @Subscribe
    public void onEvent(final PatrolStore.PatrolUpdate event) {
        // save the stored status and sync the switch with it
        final boolean status = cobaltStore.getSecurityCheckStatus();

        turnSecurityCheckOnOff(status);
        switchBtn.setChecked(status);
    }

}
