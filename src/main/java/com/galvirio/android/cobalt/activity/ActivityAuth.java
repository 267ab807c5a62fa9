/*
 * Runs a browser-based sign-in inside a WebView. Pressing the login button loads the sign-in flow
 * from CALLBACK_URL. The WebView client lets ordinary pages load in place but sends any URL with
 * the custom scheme prefix to the system as a VIEW intent. When the activity starts from such an
 * intent, onCreate reads the token query parameter and logs only whether it arrived.
 */
package com.galvirio.android.cobalt.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.rtoshiro.secure.SecureSharedPreferences;
import com.galvirio.android.cobalt.R;

public class ActivityAuth extends AppCompatActivity {
    private static final String TAG = "ActivityAuth";
    @BindView(R.id.auth_view) WebView web;
    @BindView(R.id.button_login) Button btnLogin;

    /**
     * Static, so the instance created by the latest onCreate is shared by every instance of this
     * activity.
     */
    private static SecureSharedPreferences settings;

    /**
     * call is both the prefix that handleUri tests and the redirect target appended to
     * CALLBACK_URL, so the two always agree when it changes.
     */
    private static String call = "myapp://";
    private static String CALLBACK_URL = "https://auth.backend.example/redirect?url=" + call;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        ButterKnife.bind(this);

        settings = new SecureSharedPreferences(this);

        // intercept the intent
        Intent intent = getIntent();

        // A VIEW intent must carry data here, because getData() is dereferenced directly.
        // getQueryParameter returns null when the URI has no token parameter, and only that
        // presence is logged, never the value.
        if(Intent.ACTION_VIEW.equals(intent.getAction())){
            String token = intent.getData().getQueryParameter("token");
            Log.e(TAG, "TOKEN here: " + (token != null ? "received" : "null"));

        }

        web.getSettings().setJavaScriptEnabled(true);
        // Both overloads route through handleUri, so the redirect is caught the same way whichever
        // one the system calls.
        web.setWebViewClient(new WebViewClient() {
            // Intercept URL
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return handleUri(uri);
            }
            // For API >= 24 (Android 7 and above)
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                return handleUri(uri);
            }

            private boolean handleUri(Uri uri) {
                Log.i(TAG, "Uri =" + uri);
                uri.getHost();
                // scheme -> name of your app
                String scheme = uri.getScheme();
                Log.e(TAG, "scheme" + scheme);
                // Pages of the auth flow load in the WebView. Only the custom-scheme redirect is
                // handed to the system as a VIEW intent, so it reaches this activity again.
                if (!uri.toString().startsWith(call)) {
                    return false;
                }
                Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(myIntent);
                // Returning true stops the WebView from loading the redirect.
                return true;
            }
        });

        // Nothing loads until the button is tapped, and each tap restarts the flow from
        // CALLBACK_URL.
        btnLogin.setOnClickListener(view -> web.loadUrl(CALLBACK_URL));

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }


    /**
     * Finishes this activity and opens the login screen with FLAG_ACTIVITY_CLEAR_TOP. If a login
     * activity is already in the task, it comes forward and the activities above it close.
     */
    private void goToLoginScreen() {
        Intent intentRes = new Intent(this, ActivityLogin.class);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        intentRes.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intentRes);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
