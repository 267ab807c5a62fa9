/*
 * Base activity that lets only a signed-in user in and then ties the screen to a dispatcher and
 * its stores. onCreate opens the encrypted database and sends the user to login when no user is
 * stored; otherwise it builds the dispatcher, action creator and stores, which onStart registers
 * and onStop unregisters. Camera, video and file-picker results come back through onActivityResult
 * and go to actionsCreator.uploadFile, and store events show and hide one shared loading dialog. A
 * panic alert runs requestSettings, then onResult, then requestLocations, and ends in
 * onLocationChanged with a real fix or with the placeholder that mExpiredRunnable sends after 5000
 * ms. A launch with the SECURITY_CHECK action logs in again, then walks a confirm-status dialog, a
 * pattern dialog and a stop-check question.
 */
package com.galvirio.android.cobalt.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.github.rtoshiro.secure.SecureSharedPreferences;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvirio.android.cobalt.Constants;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.Utils;
import com.galvirio.android.cobalt.dao.DbManager;
import com.galvirio.android.cobalt.dao.GenericDAO;
import com.galvirio.android.cobalt.dispatcher.ActionsCreator;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.entity.mobile.EntityUser;
import com.galvirio.android.cobalt.fragment.BackHandledFragment;
import com.galvirio.android.cobalt.fragment.FragmentCrisisTask;
import com.galvirio.android.cobalt.fragment.FragmentIncidentPlan;
import com.galvirio.android.cobalt.fragment.FragmentLocationApi;
import com.galvirio.android.cobalt.fragment.FragmentPatrol;
import com.galvirio.android.cobalt.fragment.dialog.DialogLoading;
import com.galvirio.android.cobalt.fragment.dialog.DialogOk;
import com.galvirio.android.cobalt.fragment.dialog.DialogPanicPager;
import com.galvirio.android.cobalt.fragment.dialog.DialogPattern;
import com.galvirio.android.cobalt.fragment.dialog.DialogQuestion;
import com.galvirio.android.cobalt.fragment.dialog.DialogUploadFile;
import com.galvirio.android.cobalt.listener.DialogCallBackListener;
import com.galvirio.android.cobalt.services.MonitorService;
import com.galvirio.android.cobalt.services.PatrolService;
import com.galvirio.android.cobalt.services.TrackerService;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.galvirio.android.cobalt.store.PatrolStore;
import com.galvirio.android.cobalt.store.Store;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Is its own location-settings callback and location listener, so onResult and onLocationChanged
 * arrive here. selectedFragment is never assigned in this class; actionAddFile, the chat item and
 * the settings result read whatever a subclass stores in it.
 */
public class GenericActivity extends AbstractGoogleApiClientActivity implements  DialogCallBackListener,
        ResultCallback<LocationSettingsResult>, LocationListener {

    /**
     * Holds the last fix given to onLocationChanged, either a real one or the placeholder built by
     * mExpiredRunnable.
     */
    protected Location mLastLocation;
    private CobaltStore cobaltStore;
    /**
     * MediaStore row made by takePhoto; its string form is also written to the picture_taken
     * preference.
     */
    private Uri mCameraTempUri;
    /**
     * Set by createImageFile to "file:" plus the absolute path, the same value written to
     * picture_taken.
     */
    private String mCurrentPhotoPath;

    private DialogUploadFile fileUploadDialog;
    private Dispatcher dispatcher;
    private ActionsCreator actionsCreator;
    private static final String TAG = "GenericActivity";
    private static Date appLastPause, appPausedTime;
    private PatrolStore patrolStore;
    /**
     * Launch intent kept when the activity starts with the SECURITY_CHECK action, so it can be
     * replayed through onNewIntent after the new login answers.
     */
    private Intent intentSecurityCheck;
    protected SecureSharedPreferences settings;
    protected EntityUser user;

    /**
     * takePhoto and takePicture both use code 0, and onActivityResult reads the picture_taken
     * preference for either of them.
     */
    public static final int REQUEST_TAKE_PICTURE = 0;
    public static final int REQUEST_VIDEO_CAPTURE = 2;
    public static final int REQUEST_UPLOAD_FILE = 1;
    /**
     * Request code given to startResolutionForResult; onActivityResult handles it in its last
     * branch.
     */
    public static final int SETTINGS_REQUEST_ID = 1338;
    /**
     * Returned by getDesiredPermissions; if any is refused, handlePermissionDenied closes the
     * activity.
     */
    private static final String[] PERMS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

    /**
     * One DialogLoading reused by startLoading and endLoading; it stays null when onCreate
     * redirects to login.
     */
    DialogLoading dialog;
    JSONObject filePathList;
    protected FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set when onNewIntent opens the confirm-status dialog; the next PatrolUpdate event offers to
     * stop the security check and clears it.
     */
    boolean isCurrentlyConfirmingStatus = false;
    protected BackHandledFragment selectedFragment;
    /**
     * When a result with this code comes back as anything but RESULT_OK, onActivityResult logs a
     * GPS_TURNED_OFF analytics event.
     */
    public static final int REQUEST_LOCATION = 4;

    @Override
    public void onConnectionSuspended(int cause) {
        // Only logs; location updates are not requested again here.
        Log.w(getClass().getSimpleName(), "onConnectionSuspended() called, whatever that means");
    }

    @Override
    protected GoogleApiClient.Builder configureApiClientBuilder(GoogleApiClient.Builder builder) {
        // Adding LocationServices.API lets getPlayServices() serve the FusedLocationApi and
        // SettingsApi calls below.
        return (builder.addApi(LocationServices.API));
    }

    @Override
    protected String[] getDesiredPermissions() {
        return (PERMS);
    }

    @Override
    protected void handlePermissionDenied() {
        // Any missing permission ends the activity after a long toast.
        Toast.makeText(this, "Missing permission(s)", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Large and extra-large screens are locked to landscape, all others to portrait; see
        // isTablet.
        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Opened before the database, because the database key is read from these preferences.
        settings = new SecureSharedPreferences(GenericActivity.this);

        String action = getIntent().getAction();
        Log.e(TAG, "Action: " + action);
        Log.e(TAG, "Action: " + getIntent().getFlags());
        Log.e(TAG, "Action: " + getIntent().toString());

        // The database key comes from secure preferences; it is made at the first login
        // (CobaltStore.connectSuccess), before any user is stored. With none stored yet the
        // database is not opened, as there is no user to read. It is only opened once per process.
        if (!DbManager.isOpen() && settings.contains("databaseKey")) {
            DbManager.init(this, settings.getString("databaseKey", ""));
        }

        // Runs a full user query just to log how many users are stored.
        if (DbManager.isOpen()) Log.e(TAG, "" + GenericDAO.getInstance(EntityUser.class).queryForAll().size());

        // With no database or no stored user the activity sends the user to login and finishes.
        // user, dialog, dispatcher and the stores then stay null, so later lifecycle callbacks
        // depend on finish() running first.
        if (!DbManager.isOpen() || GenericDAO.getInstance(EntityUser.class).queryForAll().isEmpty()) {
            Intent intentRes = new Intent(GenericActivity.this, ActivityLogin.class);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            intentRes.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentRes);
            finish();
        } else {
            // Only the first stored user is used, even when the table holds several.
            user = GenericDAO.getInstance(EntityUser.class).queryForAll().get(0);
            filePathList = new JSONObject();
            dialog = DialogLoading.newInstance("white");
            // Drops any fileIsUploading flag left in preferences by an earlier run.
            settings.edit().remove("fileIsUploading").commit();
            dispatcher = Dispatcher.get();
            actionsCreator = ActionsCreator.get(dispatcher);
            cobaltStore = CobaltStore.get(dispatcher);
            patrolStore = PatrolStore.get(dispatcher);
            // A security-check launch logs in again with the stored username, orgid and password,
            // shows the loading dialog and keeps the intent, which the CobaltStore change event
            // later replays.
            if ("com.galvirio.android.cobalt.SECURITY_CHECK".equals(action)) {
                actionsCreator.login(settings.getString("username", ""), settings.getString("orgid", ""), settings.getString("password", ""));
                startLoading();
                intentSecurityCheck = getIntent();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Used only in the log line below.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        Log.d(TAG ,"Fragment backstack HERES :" + backStackEntryCount);
        Log.i(TAG, String.valueOf(item.getItemId()));
        switch (item.getItemId()) {
            case R.id.action_home:
                // Clears the whole back stack.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return true;
            case R.id.action_logout:
                logout();
                return true;
            case R.id.action_take_picture:
                actionAddFile();
                return true;
            case R.id.action_panic:
                // The dialog gets the user's parameters; onDialogInteraction starts the location
                // flow when it receives "panicAlertSend".
                DialogPanicPager dialog = DialogPanicPager.newInstance(user.getParameters());
                // commitAllowingStateLoss lets the dialog be added even after the state is saved,
                // where a plain commit would throw.
                getSupportFragmentManager().beginTransaction().add(dialog, "fragmentPanicDialog").commitAllowingStateLoss();
                return true;
            case R.id.action_chat:
                Log.e(TAG, "Start chat");
                // The chat item does something only while a FragmentCrisisTask is selected, but it
                // is consumed in every case.
                if (selectedFragment instanceof FragmentCrisisTask) {
                    ((FragmentCrisisTask) selectedFragment).openChatScreen();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void actionAddFile() {

        // Only FragmentPatrol and FragmentIncidentPlan take an upload, each with a new dialog.
        // With any other fragment selected nothing is shown.
        if (selectedFragment instanceof FragmentPatrol) {
            fileUploadDialog = DialogUploadFile.newInstance("uploadFromToolbar", true, true, true, true);
        } else if (selectedFragment instanceof FragmentIncidentPlan) {
            fileUploadDialog = DialogUploadFile.newInstance("uploadFromToolbar", true, true, true, false);
        } else {
            return;
        }
        // Links the dialog to the selected fragment with request code REQUEST_TAKE_PICTURE so the
        // dialog can reach that fragment.
        fileUploadDialog.setTargetFragment(selectedFragment, REQUEST_TAKE_PICTURE);
        getSupportFragmentManager().beginTransaction().add(fileUploadDialog, "FRAGMENT_UPLOAD_FILE").commitAllowingStateLoss();
    }

    /**
     * Shows the expiry message, then a 5000 ms timer (ticks every 1000 ms and ignored) closes the
     * dialog if it is still visible and logs out whatever the user does.
     */
    public void showSessionExpired() {
        final DialogOk dialog = DialogOk.newInstance("SESSION EXPIRED", "typeErrorMsg");
        getSupportFragmentManager().beginTransaction().add(dialog, "FRAGMENT_SESSION_EXPIRED").commitAllowingStateLoss();

        new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                if (dialog.isVisible()) {
                    dialog.dismissAllowingStateLoss();
                }
                logout();
            }
        }.start();
    }

    /**
     * Removes only the loginState preference; the database and stored user stay, so the next
     * onCreate still finds a user. The local settings shadows the field of the same name.
     */
    public void logout() {
        SecureSharedPreferences settings = new SecureSharedPreferences(GenericActivity.this);
        SecureSharedPreferences.Editor secureEditor = settings.edit();
        secureEditor.remove("loginState");
        secureEditor.commit();

        Intent intentRemote = new Intent(this, TrackerService.class);
        stopService(intentRemote);

        Intent intentMonitor = new Intent(this, MonitorService.class);
        stopService(intentMonitor);

        Intent service = new Intent(getApplicationContext(), PatrolService.class);
        // Sets the STOPFOREGROUND action and clears IS_SERVICE_RUNNING before the service is
        // stopped.
        service.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
        PatrolService.IS_SERVICE_RUNNING = false;
        stopService(service);

        Intent intentL = new Intent(GenericActivity.this, ActivityLogin.class);
        startActivity(intentL);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    public void dispatchTakeVideoIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // With no app able to record video, nothing happens and no result comes back.
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
        }
    }

    public void attachFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any type can be picked here; onActivityResult accepts only images.
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_UPLOAD_FILE);
    }

    public void takePhoto() { // captures a full-size photo into a new MediaStore entry
        // Inserts an empty JPEG row so the camera has a content Uri to write the full-size image
        // into.
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        mCameraTempUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grant flags let the camera app read and write that content Uri.
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // When the insert returns null the camera is still started, with no output location and
        // with picture_taken left as it was.
        if (mCameraTempUri != null) {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraTempUri);
            captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // The REQUEST_TAKE_PICTURE branch uploads what this preference names.
            settings.edit().putString("picture_taken", mCameraTempUri.toString()).commit();
        }
        startActivityForResult(captureIntent, REQUEST_TAKE_PICTURE);
    }

    public void takePicture() { // captures a full-size photo into a file in the public pictures directory
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Skips the capture when no camera app can handle the intent.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.e(TAG, "Error creating picture " + ex.getMessage());
            }
            if (photoFile != null) {
                Log.e(TAG, "Just before: " + Uri.fromFile(photoFile).toString());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PICTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // createTempFile adds a unique suffix between "JPEG_<yyyyMMdd_HHmmss>_" and ".jpg", so two
        // shots in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // The "file:" prefix makes Uri.parse in onActivityResult give a file Uri.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        settings.edit().putString("picture_taken", mCurrentPhotoPath).commit();
        Uri imageUri = Uri.fromFile(image);
        Log.e(TAG, mCurrentPhotoPath);
        // The scan is requested as soon as the empty file exists, before the camera writes to it.
        galleryAddPic(imageUri);
        return image;
    }

    public void galleryAddPic(Uri uri) {
        Log.e(TAG, "URI->" + uri.toString());
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(mediaScanIntent);
    }

    @Override
    protected void onPostResume() {
        // After returning from the camera or picker, the loading dialog is shown again if an
        // upload is still running and closed otherwise.
        Log.e(TAG, "isFileUploading: " + cobaltStore.isFileUploading());
        if (cobaltStore.isFileUploading()) {
            startLoading();
        } else {
            endLoading();
        }
        super.onPostResume();
    }

    @Override
    public void onNewIntent(Intent intent) {

        final String action = intent.getAction();
        final String type = intent.getType();
        Log.e(TAG, "OnHandleIntent: " + action + "  type : " + type);
        // The confirm dialog answers with "typeConfirmSafety", which onDialogInteraction turns
        // into the pattern dialog and then confirmSecurityCheck.
        if ("com.galvirio.android.cobalt.SECURITY_CHECK".equals(action)) {
            DialogOk dialog = DialogOk.newInstance("Confirm your status", "typeConfirmSafety");
            getSupportFragmentManager().beginTransaction().add(dialog, "fragmentQuestionDialogConfirmSafety").commitAllowingStateLoss();
            isCurrentlyConfirmingStatus = true;
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri myUri;
        String filepath;
        Log.d(TAG, "Request code:" + requestCode);
        Log.d(TAG, "Result code:" + resultCode);
        try {
            // The camera was given its output location, so the file is found through the
            // picture_taken preference rather than through data.
            if (requestCode == REQUEST_TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
                Log.e(TAG, "URI( Image Uploaded )->" + settings.getString("picture_taken", ""));
                myUri = Uri.parse(settings.getString("picture_taken", ""));
                // Utils.getFilePath turns the Uri into the path handed to uploadFile.
                filepath = Utils.getFilePath(this, myUri);
                Log.e(TAG, "json: " + filepath);
                actionsCreator.uploadFile(filepath, "image/jpg");
            } else if (requestCode == REQUEST_UPLOAD_FILE && resultCode == Activity.RESULT_OK) {
                // The picked document comes back as the result intent's data Uri.
                myUri = data.getData();
                Log.e(TAG, "URI( File Uploaded )-> " + myUri.toString());
                filepath = Utils.getFilePath(this, myUri);
                Log.e(TAG, "RESULT->" + filepath);
                String mimeType = Utils.getMimeType(filepath);
                // getMimeType returns null for an unknown type, which is refused like any other
                // file that is not a picture.
                if (mimeType != null && mimeType.contains("image")) {
                    actionsCreator.uploadFile(filepath, mimeType);
                } else {
                    Utils.showToastMessage(this, "Support only picture", true);
                }
                Log.e(TAG, "MIMETYPE: " + mimeType);
            } else if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == Activity.RESULT_OK) {
                Uri videoUri = data.getData();
                filepath = Utils.getFilePath(this, videoUri);
                Log.e(TAG, "RESULT->" + filepath);
                // Video results are uploaded with the type their file extension gives.
                actionsCreator.uploadFile(filepath, Utils.getMimeType(filepath));
            } else if (requestCode == REQUEST_LOCATION) {
                if (resultCode == Activity.RESULT_OK) {
                    Log.e(TAG, "GPS turned on!");
                } else {
                    Log.e(TAG, "GPS turned off!");
                    Calendar calendar = Calendar.getInstance();
                    // Formats the current local time, for example 14:05:09 becomes "… 14:05:09"
                    // after the date part.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String strDate = sdf.format(calendar.getTime());
                    Bundle bundle = new Bundle();
                    bundle.putString("email", user.getEmail());
                    bundle.putString("time", strDate);
                    mFirebaseAnalytics.logEvent("GPS_TURNED_OFF", bundle);
                }
            } else if (requestCode == SETTINGS_REQUEST_ID) {
                // Declining the location settings dialog closes the activity.
                if (resultCode == RESULT_CANCELED) {
                    finish();
                } else {
                    if (selectedFragment instanceof FragmentLocationApi) {
                        FragmentLocationApi locationFragment = (FragmentLocationApi) selectedFragment;
                        locationFragment.requestSettings(locationFragment.getState());
                    }
                    // A panic alert waiting on this settings change goes on with its location.
                    if (request != null) {
                        requestLocations();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        // Called after this class's own handling, so the parent's processing of the result still
        // runs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Only logs; no location request is started on connect.
        Log.e(TAG, "Connected to Google API Location");
    }

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Resolvable errors show Play services' own dialog with code 9000 and return false;
     * unresolvable ones log an analytics event and close the activity.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                Bundle params = new Bundle();
                params.putString("user", user.getEmail());
                params.putLong("value", 1);
                mFirebaseAnalytics.logEvent("PLAY_SERVICE_NOT_INSTALLED", params);
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onDialogInteraction(String action) {
        Log.e(TAG, "Closing:" + action);
        // Each action string comes from a dialog started in this class; unknown strings are
        // ignored.
        if ("panicAlertSend".equals(action)) {
            Log.e(TAG, "Panic Alert Sending");
            requestSettings();
        } else if ("panicAlertDismiss".equals(action)) {
            Log.e(TAG, "Panic Alert Dismiss");
        } else if ("stopApp".equals(action)) {
            // Routed through quitApplication, which leaves through the parent's back handling.
            quitApplication();
        } else if ("uploadFromToolbar".equals(action)) {
            Log.e(TAG, "UPLOADING CONTENTS");
        } else if ("typeConfirmSafety".equals(action)) {
            DialogPattern dialog = DialogPattern.newInstance("patternPasswordConfirm", getString(R.string.confirm_safety));
            getSupportFragmentManager().beginTransaction().add(dialog, "FRAGMENT_PATTERN_DIALOG").commitAllowingStateLoss();
        } else if ("patternPasswordConfirm".equals(action)) {
            actionsCreator.confirmSecurityCheck();
        } else if ("typeSafetyCheck".equals(action)) {
            // Shows the loading dialog; a later store event closes it.
            startLoading();
        } else if ("stopSafety".equals(action)) {
            actionsCreator.stopSecurityCheck();
        }
    }

    @Override
    protected void onPause() {
        // Updates are removed only while the client is connected, since the call needs a connected
        // client.
        if (getPlayServices().isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(getPlayServices(), this);
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        Log.e(TAG, "onStart()");
        super.onStart();
        try {
            dispatcher.register(this);
        } catch (Exception e) {
            Log.e(TAG, "HOME ACTIVITY store already registered: " + e);
        }

        try {
            dispatcher.register(patrolStore);
        } catch (Exception e) {
            Log.e(TAG, "Patrol store already registered: " + e);
        }

        try {
            dispatcher.register(cobaltStore);
        } catch (Exception e) {
            Log.e(TAG, "Cobalt store already registered: " + e);
        }
    }

    @Override
    public void onStop() {
        Log.e(TAG, "onStop()");
        super.onStop();
        try {
            dispatcher.unregister(this);
        } catch (Exception e) {
            Log.e(TAG, "HOME ACTIVITY store already unregistered: " + e);
        }
        try {
            dispatcher.unregister(patrolStore);
        } catch (Exception e) {
            Log.e(TAG, "Patrol store already unregistered: " + e);
        }

        try {
            dispatcher.unregister(cobaltStore);
        } catch (Exception e) {
            Log.e(TAG, "Cobalt store already unregistered: " + e);
        }
    }

    @Subscribe
    public void onEvent(CobaltStore.FileUploadEvent event) {
        Log.d(TAG, "File uploaded..");
        endLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void quitApplication() {
        // Calls the parent's onBackPressed directly, so any onBackPressed override in this class
        // or a subclass is skipped.
        super.onBackPressed();
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        // A fix that arrives in time cancels the 5000 ms fallback, so only one alert is sent per
        // request.
        handler.removeCallbacks(mExpiredRunnable);
        actionsCreator.sendPanicAlert(mLastLocation);
        startLoading();
    }

    /**
     * Created with the activity on the main thread, so the runnable posted to it runs there as
     * well.
     */
    private Handler handler = new Handler();
    /**
     * Set by requestSettings and cleared by requestLocations; onActivityResult requests locations
     * again only while it is set.
     */
    private LocationRequest request = null;
    /**
     * Runs 5000 ms after requestLocations when no fix has come. It sends the alert anyway with a
     * "lost" location at latitude 0.0 and longitude 0.0 stamped with the current time. The UTC
     * zone does not change getTimeInMillis, which is epoch milliseconds in any zone.
     */
    private final Runnable mExpiredRunnable = new Runnable() {

        @Override
        public void run() {
            Toast.makeText(GenericActivity.this, R.string.unable_get_location, Toast.LENGTH_LONG).show();
            Bundle params = new Bundle();
            params.putString("user", user.getEmail());
            mFirebaseAnalytics.logEvent("key-location-unavailable", params);
            Location loc = new Location("lost");
            loc.setLatitude(0.0);
            loc.setLongitude(0.0);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            loc.setTime(calendar.getTimeInMillis());
            onLocationChanged(loc);
            Log.w(TAG, "Unable to retrieve location");
        }
    };

    @Override
    public void onResult(LocationSettingsResult result) {

        // Stays true unless settings are already met or a resolution dialog was started, so any
        // other status code ends in the toast, analytics event and finish below.
        boolean thingsPlumbBusted = true;
        final Status status = result.getStatus();

        switch (result.getStatus().getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                requestLocations();
                thingsPlumbBusted = false;
                break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // The settings dialog reports back through onActivityResult with
                    // SETTINGS_REQUEST_ID; a cancel there finishes the activity, any other result
                    // asks the location fragment to request settings again and requests the
                    // locations this alert waits for.
                    status.startResolutionForResult(this, SETTINGS_REQUEST_ID);
                    thingsPlumbBusted = false;
                } catch (IntentSender.SendIntentException e) {
                    // do nothing
                }
                break;
        }

        if (thingsPlumbBusted) { // we are stuck
            Toast.makeText(this, "Settings resolution failed", Toast.LENGTH_LONG).show();
            Bundle params = new Bundle();
            params.putString("user", user.getEmail());
            mFirebaseAnalytics.logEvent("key-disabled-location", params);
            finish();
        }
    }

    public void requestSettings() {
        // Asks for one high-accuracy fix at 1000 ms intervals that expires after 5000 ms, matching
        // the fallback delay in requestLocations.
        request = new LocationRequest()
                .setNumUpdates(1)
                .setExpirationDuration(5000)
                .setInterval(1000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(request);

        // The settings check answers asynchronously in onResult, which is why this class
        // implements ResultCallback.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(getPlayServices(), builder.build());
        result.setResultCallback(this);
    }

    public void requestLocations() {
        // The request is read here before being cleared on the next line; updates go to
        // onLocationChanged.
        PendingResult<Status> result = LocationServices.FusedLocationApi.requestLocationUpdates(getPlayServices(), request, this);
        // Used up, so a later settings result sends no second alert.
        request = null;
        // Starts the fallback that sends a placeholder location if no fix arrives within 5000 ms.
        handler.postDelayed(mExpiredRunnable, 5000);
        result.setResultCallback(status -> {
            // If the update request itself fails, the status message is shown and the activity
            // closes.
            if (!status.isSuccess()) {
                Toast.makeText(GenericActivity.this, status.getStatusMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    public void endLoading() {
        // Checks isVisible, so a dialog that is added but not yet shown is left open.
        if (dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public void startLoading() {
        // The same DialogLoading instance is reused, so it is only shown when not already added.
        if (!dialog.isAdded()) {
            dialog.show(getSupportFragmentManager(), "fragmentDialogLoading");
        }
    }

    @Subscribe
    public void onEvent(PatrolStore.PatrolUpdate event) {
        // Keeps the loading dialog up while an upload is still running.
        if (!cobaltStore.isFileUploading()) {
            endLoading();
        }
        if (isCurrentlyConfirmingStatus) {
            // Asks the user whether to stop the security check; a yes comes back as "stopSafety".
            DialogQuestion dialog = DialogQuestion.newInstance(getString(R.string.stop_security_check), "stopSafety");
            getSupportFragmentManager().beginTransaction().add(dialog, "fragmentOkDialogStopSafety").commitAllowingStateLoss();
            isCurrentlyConfirmingStatus = false;
        }
    }

    @Subscribe
    public void onEvent(CobaltStore.CobaltStoreChangeEvent event) {
        endLoading();
        // intentSecurityCheck is cleared once replayed, so only the first store change event after
        // the launch opens the status confirmation dialog.
        if (intentSecurityCheck != null) {
            onNewIntent(intentSecurityCheck);
            intentSecurityCheck = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Store.ErrorMessageEvent event) {
        Toast.makeText(GenericActivity.this, event.errorMsg, Toast.LENGTH_LONG).show();
        Log.e(TAG, "Error processing request: " + event.errorMsg);
        // A plain Handler here is bound to the main thread, since MAIN delivery runs this method
        // there.
        new Handler().postDelayed(() -> {
            endLoading();
        }, 200); //delay dialog dismiss
    }

    private boolean isTablet() {
        // Masks screenLayout to its size bits; SIZE_LARGE and SIZE_XLARGE both count as a tablet.
        return (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
