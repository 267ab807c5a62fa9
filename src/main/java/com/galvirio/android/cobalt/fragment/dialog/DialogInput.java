/*
 * A dialog that asks for a line or a block of text. newInstance puts the message and type into the
 * arguments. onCreateView shows the message and hides one of the two edit fields according to the
 * type. OK saves the text to the patrol or cobalt store, depending on the type, and reports the
 * type to the target fragment. Cancel reports null. While the dialog is resumed it listens to the
 * dispatcher, and a store error shows a toast and closes it.
 */
package com.galvirio.android.cobalt.fragment.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.rtoshiro.secure.SecureSharedPreferences;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.dispatcher.ActionsCreator;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.listener.DialogCallBackListener;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.galvirio.android.cobalt.store.LocationStore;
import com.galvirio.android.cobalt.store.PatrolStore;
import com.galvirio.android.cobalt.store.Store;

import org.greenrobot.eventbus.Subscribe;

public class DialogInput extends DialogFragment {

    public static final String TAG = "DialogInput";
    public static final String TYPE_UPLOAD_TEXT_INPUT = "typeUploadFileText";
    public static final String TYPE_MANAGER_TAG_NAME = "managerTagName";
    public static final String TYPE_TASK_INPUT = "taskInput";


    @BindView(R.id.label_dialog)
    TextView dialogText;

    @BindView(R.id.dialog_edit_text)
    EditText editText;

    @BindView(R.id.dialog_edit_text_multi)
    EditText editTextMulti;

    /**
     * Static, so each new dialog's onCreate replaces the one value shared by all instances.
     */
    private static SecureSharedPreferences settings;

    private DialogCallBackListener mListener;

    private String type;

    protected ActionsCreator actionsCreator;
    protected LocationStore locationStore;
    protected PatrolStore patrolStore;
    protected CobaltStore cobaltStore;
    protected Dispatcher dispatcher;


    public DialogInput() {
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Store singletons come from the shared dispatcher, so this dialog talks to the same
        // stores as the rest of the app.
        super.onCreate(savedInstanceState);

        // controlling the style of dialog
        setStyle(STYLE_NO_TITLE, 0);

        // get the shared preferences
        settings = new SecureSharedPreferences(getContext());

        dispatcher = Dispatcher.get();
        actionsCreator = ActionsCreator.get(dispatcher);

        patrolStore = PatrolStore.get(dispatcher);
        cobaltStore = CobaltStore.get(dispatcher);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // get the layout view
        final View view = inflater.inflate(R.layout.fragment_dialog_input, container, false);

        // bind view to ButterKnife
        ButterKnife.bind(this, view);

        // set the edit text to be white
        final Drawable drawable = editText.getBackground();
        // SRC_ATOP paints white over the background's opaque pixels only, keeping its shape.
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // need to check version for older API
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists from API 16; the check is "greater than", so API 16 itself
            // takes the older call.
            editText.setBackground(drawable);

        } else {
            editText.setBackgroundDrawable(drawable);
        }

        // set the label
        dialogText.setText(getArguments().getString("message"));

        // set the type
        type = getArguments().getString("type");
        // The arguments must come from newInstance; with none, getArguments returns null and these
        // calls throw.
        Log.e(TAG, type);

        // depending on the type chose, get the proper message passed and
        // turn of the other view
        if (TYPE_UPLOAD_TEXT_INPUT.equals(type)) {
            // Only the upload type uses the multi-line field; every other type, including null,
            // uses the single-line one.
            editText.setVisibility(View.GONE);

        } else {
            editTextMulti.setVisibility(View.GONE);
        }

        // The target fragment must implement DialogCallBackListener, or this cast throws.
        mListener = (DialogCallBackListener) getTargetFragment();
        return view;
    }

    /**
     * Callback function when user wants to returns
     */
    @OnClick(R.id.cancel_button)
    public void clickCancelButton() {
        // A null action lets the target tell a cancel apart from a saved input.
        mListener.onDialogInteraction(null);
        dismissAllowingStateLoss();
    }

    /**
     * Callback function when user press "OK" button
     */
    @OnClick(R.id.ok_button)
    public void clickOkButton() {
        // save the text depending on the type

        // if is a file
        if (TYPE_UPLOAD_TEXT_INPUT.equals(type)) {
            patrolStore.saveLabelText(editTextMulti.getText().toString());
        } else if (TYPE_TASK_INPUT.equals(type)) {
            // Task input goes to the cobalt store; every other non-upload type,
            // TYPE_MANAGER_TAG_NAME included, falls to the patrol store below.
            cobaltStore.saveLabelText(editText.getText().toString());
        } else {
            patrolStore.saveLabelText(editText.getText().toString());
        }


        // The listener learns only the type; it has to read the saved text back from the store.
        mListener.onDialogInteraction(type);
        dismissAllowingStateLoss();
    }

    /**
     * The message and type go into the arguments, so they survive the fragment being recreated.
     */
    public static DialogInput newInstance(final String message, final String type) {
        final DialogInput f = new DialogInput();

        final Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("type", type);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // set the listener
        mListener = (DialogCallBackListener) getTargetFragment();

    }

    /**
     * Adds nothing to the saved state; the text fields keep only what the views save themselves.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Dispatcher registration spans onResume to onPause, so store errors reach this dialog only
     * while it is visible.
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

    @Subscribe
    public void onEvent(final Store.ErrorMessageEvent event) {

        // Any store error closes the dialog without telling the listener.
        Toast.makeText(getContext(), event.errorMsg, Toast.LENGTH_LONG).show();
        Log.e(TAG, "Error processing request: " + event.errorMsg);
        dismissAllowingStateLoss();
    }
}
