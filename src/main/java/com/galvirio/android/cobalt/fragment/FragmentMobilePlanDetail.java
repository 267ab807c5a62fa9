/*
 * Inflates a layout that holds both a WebView and an ImageView and shows exactly one of them,
 * chosen by whether the content argument names an existing regular file.
 */
package com.galvirio.android.cobalt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galvirio.android.cobalt.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows the "content" argument: the HTML of a plan in a WebView, or a downloaded image file
 * (given by its path) in an ImageView.
 */
public class FragmentMobilePlanDetail extends BackHandledFragment {
    public static final String TAG = "FragmentMobilePlanDetail";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_plan_detail, container, false);
        WebView mWebView = (WebView) view.findViewById(R.id.plan_content);
        ImageView mImage = (ImageView) view.findViewById(R.id.plan_image);

        String content = getArguments().getString("content");
        File file = new File(content);
        // An existing file path passes isFile; any other string, e.g. "<h1>Plan</h1>", fails it
        // and is rendered as HTML.
        if (file.isFile()) {
            mWebView.setVisibility(View.GONE);
            // fit() waits until the ImageView has a size and scales the image to fit within it;
            // centerInside keeps its aspect ratio.
            Picasso.with(context).load(file).fit().centerInside().into(mImage);
        } else {
            mImage.setVisibility(View.GONE);
            // A null base URL resolves against about:blank, so relative links and image paths
            // inside the HTML do not load.
            mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
        return view;
    }

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false for every back press; nothing here intercepts it.
        return false;
    }
}
