/*
 * Shows a dialog with up to four upload choices (photo, video, file, text), each hidden or shown
 * by a boolean argument set through newInstance. A tapped choice stores its kind under
 * "key-upload-type" in the preferences store and reports to the target fragment's
 * DialogCallBackListener. For photo, video and file it then asks the hosting ActivityHome to start
 * that action, and the dialog always dismisses itself last. The OK button reports to the activity
 * instead of the listener.
 */
package com.galvirio.android.cobalt.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.github.rtoshiro.secure.SecureSharedPreferences;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.listener.DialogCallBackListener;

public class DialogUploadFile extends DialogFragment {

    //Constants
    public static final String FILE_UPLOAD_TYPE = "fileUploadType";

    public static final String TAG = "DialogUploadFile";
    public static final String TYPE_UPLOAD_FROM_TOOLBAR = "uploadFromToolbar";
    public static final String TYPE_UPLOAD_TEXT = "uploadFromToolbarText";

    private DialogCallBackListener mListener;
    private String type;
    private Boolean photoOn;
    private Boolean videoOn;
    private Boolean messageOn;
    private Boolean fileOn;
    private SecureSharedPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        settings = new SecureSharedPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_upload, container, false);
        final Button okBtn = (Button) view.findViewById(R.id.ok_button);
        final ImageButton sendImgButton = (ImageButton) view.findViewById(R.id.send_picture);
        final ImageButton sendVideoButton = (ImageButton) view.findViewById(R.id.send_video);
        final ImageButton uploadFile = (ImageButton) view.findViewById(R.id.upload_file);
        final ImageButton uploadText = (ImageButton) view.findViewById(R.id.upload_text);
        // The argument keys read here must match the ones newInstance writes.
        type = getArguments().getString("type");

        // Bundle.getBoolean returns false for a missing key, so any flag not supplied hides its
        // button.
        photoOn = getArguments().getBoolean("photo");
        videoOn = getArguments().getBoolean("video");
        messageOn = getArguments().getBoolean("message");
        fileOn = getArguments().getBoolean("file");

        if (!photoOn) sendImgButton.setVisibility(View.GONE);
        if (!videoOn) sendVideoButton.setVisibility(View.GONE);
        if (!fileOn) uploadFile.setVisibility(View.GONE);
        if (!messageOn) uploadText.setVisibility(View.GONE);

        // The target fragment must implement DialogCallBackListener, because the photo, video,
        // file and text handlers call it.
        mListener = (DialogCallBackListener) getTargetFragment();
        // OK writes no upload kind and passes the original type to ActivityHome directly, skipping
        // the target listener.
        okBtn.setOnClickListener(v -> {
            ActivityHome parent = (ActivityHome) getActivity();
            parent.onDialogInteraction(type);
            DialogUploadFile.this.dismiss();
        });

        sendImgButton.setOnClickListener(v -> {
            ActivityHome parent = (ActivityHome) getActivity();
            // commit() writes synchronously, so the stored kind is in place before the listener
            // runs and before the camera action starts.
            settings.edit().putString("key-upload-type", "image").commit();
            mListener.onDialogInteraction(type);
            parent.takePicture();
            DialogUploadFile.this.dismiss();
        });

        sendVideoButton.setOnClickListener(v -> {
            ActivityHome parent = (ActivityHome) getActivity();
            settings.edit().putString("key-upload-type", "video").commit();
            mListener.onDialogInteraction(type);
            parent.dispatchTakeVideoIntent();
            DialogUploadFile.this.dismiss();
        });


        uploadFile.setOnClickListener(v -> {

            ActivityHome parent = (ActivityHome) getActivity();
            settings.edit().putString("key-upload-type", "file").commit();
            mListener.onDialogInteraction(type);
            parent.attachFile();
            DialogUploadFile.this.dismiss();
        });

        // Text reports TYPE_UPLOAD_TEXT instead of the argument type and starts no activity
        // action; the listener alone handles it.
        uploadText.setOnClickListener(v -> {
            settings.edit().putString("key-upload-type", "text").commit();
            mListener.onDialogInteraction(TYPE_UPLOAD_TEXT);
            DialogUploadFile.this.dismiss();
        });
        return view;
    }


    /**
     * Parameter order is photo, video, file, message, while the bundle stores message before file,
     * so callers must follow the parameter order.
     */
    public static DialogUploadFile newInstance(String type, Boolean photoOn, Boolean videoOn, Boolean fileOn, Boolean messageOn) {
        DialogUploadFile f = new DialogUploadFile();

        Bundle args = new Bundle();
        args.putString("type", type);
        args.putBoolean("photo", photoOn);
        args.putBoolean("video", videoOn);
        args.putBoolean("message", messageOn);
        args.putBoolean("file", fileOn);

        f.setArguments(args);
        return f;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set again when the fragment attaches, before onCreateView runs.
        mListener = (DialogCallBackListener) getTargetFragment();
    }

}
