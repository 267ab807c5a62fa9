/*
 * Base activity that gates a Play services client behind runtime permissions. Subclasses supply
 * three things: the permission list, the APIs added to the builder and the reaction to a refusal.
 * The client is built either in onCreate, when every permission is already held, or in the
 * permission callback after a grant. onStart and onStop then connect and disconnect whichever
 * client exists.
 */
package com.galvirio.android.cobalt.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Asks for the permissions named by the subclass, then builds the GoogleApiClient, which is
 * connected while the activity is started. Until all permissions are granted getPlayServices()
 * returns null.
 */
public abstract class AbstractGoogleApiClientActivity extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "AbstractGoogleApiClient";
    /**
     * Links the permission answer back to this request; results for other codes only reach super.
     */
    private static final int REQUEST_PERMISSION = 61125;

    private GoogleApiClient playServices;

    /**
     * Receives a builder already wired to this activity's callbacks; the subclass adds its APIs
     * and returns the builder that gets built.
     */
    protected abstract GoogleApiClient.Builder configureApiClientBuilder(GoogleApiClient.Builder builder);

    /**
     * Read on every permission check and on the request itself.
     */
    protected abstract String[] getDesiredPermissions();

    protected abstract void handlePermissionDenied();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasAllPermissions()) {
            initPlayServices();
        } else {
            // The client stays null until the user answers this request.
            ActivityCompat.requestPermissions(this, getDesiredPermissions(), REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Checks every permission again instead of reading grantResults, so a partial grant
            // counts as a refusal.
            if (hasAllPermissions()) {
                initPlayServices();
                // onStart has already run, so the new client is connected here.
                playServices.connect();
            } else {
                handlePermissionDenied();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (playServices != null) {
            playServices.connect();
        }
    }

    @Override
    protected void onStop() {
        // Skipped while no client has been built.
        if (playServices != null) {
            playServices.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        Log.e(TAG, "Connection to GoogleAPI failed: " + result);
    }

    public GoogleApiClient getPlayServices() {
        return playServices;
    }

    private void initPlayServices() {
        // Registers this activity for connection callbacks before the subclass adds its APIs.
        playServices = configureApiClientBuilder(new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this))
                .build();
    }

    private boolean hasAllPermissions() {
        // An empty permission list passes at once, so the client is built in onCreate without any
        // request.
        for (String perm : getDesiredPermissions()) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
