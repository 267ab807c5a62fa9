/*
 * Asks a yes or no question: the message from the arguments is shown, Cancel only closes the
 * dialog, and OK reports the "type" argument before closing. Three types are reported to the
 * hosting ActivityHome and every other type to the target fragment's listener. The views and the
 * OK click are wired by ButterKnife.bind in onCreateView, which has to run before either button
 * responds.
 */
package com.galvirio.android.cobalt.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.listener.DialogCallBackListener;

/**
 * Project Cobalt
 */

public class DialogQuestion extends DialogFragment{

    /**
     * Values for the "type" argument; the value decides which receiver OK reports to.
     */
    public static final String TYPE_START_PATROL = "startPatrol";
    public static final String TYPE_STOP_PATROL = "stopPatrol";
    public static final String TYPE_STOP_APP = "stopApp";
    public static final String TYPE_CONFIRM_SAFETY = "confirmSafety";
    public static final String TYPE_STOP_SAFETY = "stopSafety";

    @BindView(R.id.cancel_button)
    Button cancelBtn;
    @BindView(R.id.dialo_text)
    TextView dialogText;

    private String type;
    private DialogCallBackListener mListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_question, container, false);
        ButterKnife.bind(this, view);

        dialogText.setText(getArguments().getString("message"));
        type = getArguments().getString("type");
        // Read here as well as in onAttach, so the listener matches the target fragment at the
        // time the view is built.
        mListener= (DialogCallBackListener) getTargetFragment();

        // Cancel closes without notifying anyone.
        cancelBtn.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @OnClick(R.id.ok_button)
    public void clickOkButton() {

        // These three types go to ActivityHome, so the dialog must be hosted there for them; any
        // other type needs a target fragment implementing DialogCallBackListener.
        if(type.equals(DialogQuestion.TYPE_STOP_APP)) {
            ActivityHome parent = (ActivityHome) getActivity();
            parent.onDialogInteraction(type);
        } else if(type.equals(DialogQuestion.TYPE_CONFIRM_SAFETY)){
            ActivityHome parent = (ActivityHome) getActivity();
            parent.onDialogInteraction(type);
        } else if(type.equals(DialogQuestion.TYPE_STOP_SAFETY)){
            ActivityHome parent = (ActivityHome) getActivity();
            parent.onDialogInteraction(type);
        }else{
            mListener.onDialogInteraction(type);
        }

        dismissAllowingStateLoss();
    }

    public static DialogQuestion newInstance(String message, String type) {
        DialogQuestion f = new DialogQuestion();
        Bundle args = new Bundle();
        args.putString("message",message);
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener= (DialogCallBackListener) getTargetFragment();
    }
}
