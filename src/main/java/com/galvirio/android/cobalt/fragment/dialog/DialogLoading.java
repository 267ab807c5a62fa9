/*
 * Shows a non-cancellable, untitled loading dialog whose spinner colour comes from the "color"
 * argument, so it should be created through newInstance, which puts that argument in place before
 * the view is built.
 */
package com.galvirio.android.cobalt.fragment.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.galvirio.android.cobalt.R;

public class DialogLoading extends DialogFragment{

    private String loadingColor;

    public DialogLoading() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE,0);
        // Back presses and outside touches cannot close it, so whoever shows it must dismiss it in
        // code.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_loading, container, false);
        // The transparent window background leaves only the progress spinner visible over the
        // screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingColor = getArguments().getString("color");
        ProgressBar progressBarBlue = (ProgressBar) view.findViewById(R.id.progressBlue);
        ProgressBar progressBarWhite = (ProgressBar) view.findViewById(R.id.progressWhite);
        // Only the exact string "blue" picks the blue spinner; null or any other value, such as
        // "white", shows the white one.
        if("blue".equals(loadingColor)){
            progressBarBlue.setVisibility(View.VISIBLE);
            progressBarWhite.setVisibility(View.GONE);
        }else{
            progressBarWhite.setVisibility(View.VISIBLE);
            progressBarBlue.setVisibility(View.GONE);
        }
        return view;
    }

    public static DialogLoading newInstance(String color) {
        DialogLoading f = new DialogLoading();
        Bundle args = new Bundle();
        args.putString("color",color);
        f.setArguments(args);
        return f;
    }
}
