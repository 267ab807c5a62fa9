/*
 * Chooses the first screen. If a saved login state is found, it opens the database with the stored
 * key and goes straight to ActivityHome, warning when offline; otherwise it opens ActivityLogin
 * after a 500 ms pause. Both paths clear the task, so the splash screen is not left on the back
 * stack.
 */
package com.galvirio.android.cobalt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.github.rtoshiro.secure.SecureSharedPreferences;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.Utils;
import com.galvirio.android.cobalt.dao.DbManager;

public class ActivitySplash extends AppCompatActivity {

    private static final String TAG = "com.galvirio.android.cobalt.activity.SplashActivity";

    /**
     * Static and reassigned in every onCreate.
     */
    private static SecureSharedPreferences settings = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Created here because onPostCreate, which runs after onCreate, reads it.
        settings = new SecureSharedPreferences(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Updates the security provider through Google Play services before either screen starts.
        updateAndroidSecurityProvider(ActivitySplash.this);

        // A missing key counts as not logged in, so a first launch always goes to the login
        // screen.
        Boolean bypassLogin = settings.getBoolean("loginState", false);

        if (bypassLogin) {
            Log.e(TAG, "IS Login Saved");

            boolean internetIsAvailable = Utils.checkInternetConnection(this);
            if (!internetIsAvailable) {
                // Only a warning; going to the home screen is not blocked when there is no
                // connection.
                Toast.makeText(this, "No internet connection. The data may not be up to date.", Toast.LENGTH_SHORT).show();
            }

            //User login saved.
            DbManager.init(this, settings.getString("databaseKey", "cobalt"));
            Intent newIntent = new Intent(this, ActivityHome.class);
            // NEW_TASK together with CLEAR_TASK makes the started activity the only one in the
            // task, so back does not return here.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(newIntent);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        } else {
            // The 500 ms delay keeps the splash visible before the login screen replaces it.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //The user is not connected.
                    Intent newIntent = new Intent(ActivitySplash.this, ActivityLogin.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(newIntent);
                }
            }, 500L);
        }

    }


    /**
     * Same handling as in ActivityLogin: installs or updates the provider, and for a repairable
     * failure only builds the Play services error dialog.
     */
    private void updateAndroidSecurityProvider(Activity callingActivity) {
        try {
            ProviderInstaller.installIfNeeded(ActivitySplash.this);
        } catch (GooglePlayServicesRepairableException e) {
            // Thrown when Google Play Services is not installed, up-to-date, or enabled
            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), callingActivity, 0);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("SecurityException", "Google Play Services not available.");
        }
    }
}
