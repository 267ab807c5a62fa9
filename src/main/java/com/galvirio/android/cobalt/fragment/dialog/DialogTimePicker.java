package com.galvirio.android.cobalt.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.dispatcher.ActionsCreator;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.listener.DialogCallBackListener;
import com.galvirio.android.cobalt.store.CobaltStore;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Project Cobalt
 */

public class DialogTimePicker extends DialogFragment {

    private static final String TAG = "DialogTimePicker";
    protected Dispatcher dispatcher;
    protected ActionsCreator actionsCreator;
    protected CobaltStore cobaltStore;
    /**
     * Minute step. The spinner shows multiples of this, and the stored index is multiplied by it;
     * 1 when the spinner could not be changed and keeps its real minutes.
     */
    private int TIME_PICKER_INTERVAL=15;

    public static final String TYPE_START_SAFETY_CHECK = "typeSafetyCheck";

    private String type;
    private DialogCallBackListener mListener;

    @BindView(R.id.time_picker)
    TimePicker timePicker;
    @BindView(R.id.ok_button)
    Button okBtn;
    @BindView(R.id.label_dialog)
    TextView dialogText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        // Not cancelable: an interval must be confirmed through the OK button.
        setCancelable(false);

        dispatcher = Dispatcher.get();
        actionsCreator = ActionsCreator.get(dispatcher);
        cobaltStore = CobaltStore.get(dispatcher);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_timepicker, container, false);
        ButterKnife.bind(this, view);
        timePicker.setIs24HourView(true);
        // Starts at 0:00, which the OK check rejects, so the user must change the picker before
        // confirming.
        timePicker.setCurrentHour(0);
        timePicker.setCurrentMinute(0);

        setTimePickerInterval(timePicker);

        dialogText.setText(getArguments().getString("message"));
        type = getArguments().getString("type");
        mListener= (DialogCallBackListener) getTargetFragment();

        okBtn.setOnClickListener(v -> {
            // Clearing focus commits any value still being typed into a spinner before it is read.
            timePicker.clearFocus();

            if(type.equals(DialogTimePicker.TYPE_START_SAFETY_CHECK)) {


                //time must be greater than 0
                Log.e(TAG, timePicker.getCurrentHour()+":" + timePicker.getCurrentMinute());
                // getCurrentMinute is a spinner index here, or real minutes when the spinner kept
                // them. Index 0 with hour 0 means a zero interval and is refused.
                if(timePicker.getCurrentHour().equals(0) && timePicker.getCurrentMinute()*15<15) {
                    Toast.makeText(getActivity(), "Must be higher than 0", Toast.LENGTH_LONG).show();
                } else {
                    // Stored as "hours:minutes". For example, hour 1 and index 2 or 6 give "1:30".
                    cobaltStore.saveSecurityCheckInterval(timePicker.getCurrentHour() + ":" + (timePicker.getCurrentMinute() * TIME_PICKER_INTERVAL % 60)); //hours:minutes
                    mListener.onDialogInteraction(type);
                    dismissAllowingStateLoss();
                }
            }
        });

        return view;
    }

    private void setTimePickerInterval(TimePicker timePicker) {
        try {
            // Finds the minute spinner by the platform's internal id name. On any lookup or cast
            // failure the exception is caught and the picker keeps its normal minutes, counted
            // one by one.
            Class<?> classForid = Class.forName("com.android.internal.R$id");
            Field timePickerField = classForid.getField("minute");
            classForid.getField("amPm");
            NumberPicker mMinuteSpinner = (NumberPicker) timePicker.findViewById(timePickerField.getInt(null));
            mMinuteSpinner.setMinValue(0);
            // Indices 0..7 give 8 entries, which must match the size of the displayed-values
            // array.
            mMinuteSpinner.setMaxValue(7);
            ArrayList<String> displayedValues = new ArrayList<String>();
            // Each loop adds 00, 15, 30, 45. Running it twice gives the 8 labels for indices 0..7.
            for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format("%02d", i));
            }

            for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format("%02d", i));
            }
            mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[0]));
        } catch (Exception e) {
            e.printStackTrace();
            TIME_PICKER_INTERVAL = 1;
        }

    }

    public static DialogTimePicker newInstance(String message, String type) {
        DialogTimePicker f = new DialogTimePicker();
        Bundle args = new Bundle();
        args.putString("message",message);
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener= (DialogCallBackListener) getTargetFragment();
    }
}
