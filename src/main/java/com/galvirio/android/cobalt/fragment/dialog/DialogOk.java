/*
 * Shows a one-button message dialog whose text and look come from the "message" and "type"
 * arguments set in newInstance. onCreateView binds the views, reads both arguments and styles the
 * dialog by type. The OK button sends that type string to the host ActivityHome and, if one is
 * set, to the target fragment, then dismisses the dialog.
 */
package com.galvirio.android.cobalt.fragment.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.listener.DialogCallBackListener;

public class DialogOk extends DialogFragment {

    /**
     * These strings select the styling in setBackground and are passed back unchanged on OK;
     * TYPE_NFC_UNAVAILABLE has no branch there, so it keeps the layout's default look.
     */
    public final static String TYPE_NFC_UNAVAILABLE = "typeNfcUnavailable";
    public final static String TYPE_NFC_DISCOVERED = "acceptNfc";
    public final static String TYPE_NFC_NOT_REGISTERED = "nfcNotRegistered";
    public final static String TYPE_LOCATION_ERROR = "typeLocationError";
    public final static String TYPE_CONFIRM_SAFETY = "typeConfirmSafety";
    public final static String TYPE_MEDIA_DISCOVERED = "typeMediaDiscovered";
    public final static String TYPE_ERROR_MSG  = "typeErrorMsg";
    @BindView(R.id.background_gradient)
    RelativeLayout background;
    @BindView(R.id.icon_task)
    ImageView iconTask;
    @BindView(R.id.icon_tag)
    ImageView iconTag;
    @BindView(R.id.dialo_text)
    TextView dialogText;

    private DialogCallBackListener mListener;
    private String type;

    public DialogOk() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_nfc, container, false);

        ButterKnife.bind(this, view);

        // Read here as in onAttach; it is null when the caller set no target fragment, a case
        // clickOkButton checks for.
        mListener = (DialogCallBackListener) getTargetFragment();
        dialogText.setText(getArguments().getString("message"));
        type = getArguments().getString("type");
        // Must come after the type is read, since every styling choice branches on it.
        setBackground();
        return view;
    }

    @OnClick(R.id.ok_button)
    public void clickOkButton(){
        // The host is cast to ActivityHome, so the button only works when that activity shows the
        // dialog.
        ActivityHome parent = (ActivityHome) getActivity();
        parent.onDialogInteraction(type);
        if (mListener != null) {
            mListener.onDialogInteraction(type);
        }
        // Allowing state loss lets a click after the host has saved its state still close the
        // dialog without an exception.
        dismissAllowingStateLoss();
    }
    private void setBackground(){
        // The constant is the receiver of equals, so a null type matches no branch and keeps the
        // default look.
        if(TYPE_LOCATION_ERROR.equals(type)){
            setBackgroundColor(R.drawable.gradient_linear_red_red);
            iconTask.setImageResource(R.drawable.location);
        }
        else if(TYPE_CONFIRM_SAFETY.equals(type)){
            setBackgroundColor(R.drawable.gradient_linear_red_red);
            // This type can then only be closed with its OK button.
            this.setCancelable(false);
            iconTask.setImageResource(R.drawable.ic_verified_user_black_24dp);
        }
        else if(TYPE_MEDIA_DISCOVERED.equals(type)) {
            iconTask.setImageResource(R.drawable.ic_photo_black_24dp);
        }
        else if(TYPE_NFC_DISCOVERED.equals(type)){
            iconTask.setVisibility(View.GONE);
            iconTag.setVisibility(View.VISIBLE);
            //background : nothing to add in background
        }
        else if(TYPE_NFC_NOT_REGISTERED.equals(type)) {
            setBackgroundColor(R.drawable.gradient_linear_red_red);
            iconTask.setVisibility(View.GONE);
            iconTag.setVisibility(View.VISIBLE);
        }
        else if(TYPE_ERROR_MSG.equals(type)){
            setBackgroundColor(R.drawable.gradient_linear_red_red);
            iconTask.setImageResource(R.drawable.ic_alert2x_white);
        }
    }

    /**
     * Applies the drawable resource background_id to the background layout; setBackground exists
     * only from API 16, so older devices go through setBackgroundDrawable.
     */
    private void setBackgroundColor(int background_id){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), background_id));
        } else {
            background.setBackground(ContextCompat.getDrawable(getContext(), background_id));
        }
    }


    public static DialogOk newInstance(String message,String type) {
        DialogOk f = new DialogOk();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Finds the listener that the caller set with setTargetFragment, which may be null.
        mListener = (DialogCallBackListener) getTargetFragment();
    }
}
