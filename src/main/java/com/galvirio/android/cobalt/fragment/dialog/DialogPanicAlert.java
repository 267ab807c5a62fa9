/*
 * Runs a five second countdown before a panic alert is sent, showing the time left as text and as
 * a shrinking circle. The button starts the countdown and, while it runs, cancels it. Finishing
 * reports PANIC_ALERT_SEND and cancelling reports PANIC_ALERT_DISMISS to the target fragment,
 * which is read in onAttach and again in onCreateView. The timer is cancelled on dismiss and on
 * destroy, so no tick updates views that are gone.
 */
package com.galvirio.android.cobalt.fragment.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.listener.DialogCallBackListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logique du fragment sur écran après avoir appuyé
 * sur le bouton panic Alert
 */
public class DialogPanicAlert extends DialogFragment{

    private static final String TAG = "DialogPanicAlert";
    public final static String PANIC_ALERT_SEND = "panicAlertSend";
    public final static String PANIC_ALERT_DISMISS = "panicAlertDismiss";
    private static final long TIMER_TIME = 5000;
    /**
     * Tick spacing in milliseconds requested from the CountDownTimer, which asks for up to 1000
     * updates across TIMER_TIME.
     */
    private static final long TIMER_INTERVAL = 5;
    private DialogCallBackListener mListener;
    private CountDownTimer timer;
    /**
     * Becomes true on the first press; onFinish does not reset it, so pressing the button labelled
     * Close after the countdown takes the cancel branch and reports PANIC_ALERT_DISMISS.
     */
    private boolean timerIsRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_panic_button, container, false);
        mListener = (DialogCallBackListener) getTargetFragment();

        final TextView coordinate = (TextView) view.findViewById(R.id.coordinate);
        final TextView remainingTime = (TextView) view.findViewById(R.id.remainingTime);
        final CircleProgressView mCircleView = (CircleProgressView) view.findViewById(R.id.circleView);
        //get the spinning pregress bar
        mCircleView.setShowTextWhileSpinning(false); // Set false if you want to show the current value while the CircleProgressbar is spinning. default is false.
        mCircleView.setText("Loading..."); // change the shown text while spinning

        mCircleView.setContourColor(getResources().getColor(R.color.gray_light)); // change the color of the animating dashes.

        // The circle starts full and onTick lowers it as time runs out.
        mCircleView.setValue(100);

        final Button dialogButton = (Button) view.findViewById(R.id.button_ok);

        coordinate.setText(getFormattedTimer(TIMER_TIME));

        timer = new CountDownTimer(TIMER_TIME, TIMER_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                coordinate.setText(getFormattedTimer(millisUntilFinished));
                // Percentage of time left, e.g. 2500 ms left of 5000 gives 100 * 2500 / 5000 = 50.
                mCircleView.setValue(100 * millisUntilFinished/(float) TIMER_TIME);
            }

            @Override
            public void onFinish() {
                mCircleView.setValue(0);
                coordinate.setText("Done!");
                remainingTime.setText("");
                dialogButton.setText("Close");
                dialogButton.setBackgroundColor(getResources().getColor(R.color.white));
                dialogButton.setTextColor(getResources().getColor(R.color.cobalt));
                // The alert is sent from here, after the full countdown has passed without a
                // cancel.
                mListener.onDialogInteraction(PANIC_ALERT_SEND);
            }
        };

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while the countdown runs cancels it without sending; a press otherwise
                // starts a fresh five second countdown.
                if(timerIsRunning){
                    timerIsRunning = false;
                    timer.cancel();
                    mListener.onDialogInteraction(PANIC_ALERT_DISMISS);
                }else{
                    timerIsRunning = true;
                    timer.start();
                    dialogButton.setText("Cancel Request");
                    dialogButton.setBackgroundColor(getResources().getColor(R.color.cobalt_red));
                    dialogButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });

        return view;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.e(TAG,"Petit fragment dissmissé");
        if(timer!=null)
            timer.cancel();
        // Any dismissal reports PANIC_ALERT_DISMISS, including after onFinish has already reported
        // PANIC_ALERT_SEND.
        if(mListener!=null) {
            mListener.onDialogInteraction(PANIC_ALERT_DISMISS);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (DialogCallBackListener) getTargetFragment();
    }

    @Override
    public void onDestroy() {
        if(timer!=null)
            timer.cancel();
        super.onDestroy();
        Log.e(TAG,"Petit fragment destroyé");
    }

    public static DialogPanicAlert newInstance() {
        return new DialogPanicAlert();
    }

    /**
     * Formats milliseconds as seconds and then milliseconds, which the pattern repeats; e.g. 5000
     * gives "05:00:00", and the spans draw characters 0 to 3, 3 to 6 and 6 to 8 at full, 0.8 and
     * 0.6 size.
     */
    private SpannableString getFormattedTimer(long mills){
        SimpleDateFormat formatter = new SimpleDateFormat("ss:SS:SS");
        String dateString = formatter.format(new Date(mills));
        SpannableString timerText=  new SpannableString(dateString);
        timerText.setSpan(new RelativeSizeSpan(1f), 0,3, 0); // set size
        timerText.setSpan(new RelativeSizeSpan(0.8f), 3,6, 0); // set size
        timerText.setSpan(new RelativeSizeSpan(0.6f), 6,8, 0); // set size
        return timerText;
    }
}
