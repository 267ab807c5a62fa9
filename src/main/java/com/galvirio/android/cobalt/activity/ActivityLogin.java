/*
 * Shows the login form, prefills it from encrypted preferences and logs the user in, either online
 * through the action creator or offline by comparing the typed password with the stored one.
 * onCreate loads the preferences, writes them back, stops leftover services and fetches the
 * dispatcher, action creator and store singletons. loginAction registers this activity and
 * cobaltStore, disables the button and shows the loading dialog. Results come back as bus events
 * on the main thread, which hide the dialog and re-enable the button. The disabled button doubles
 * as the pending-login flag read by onPause and the CobaltStore event handler.
 */
package com.galvirio.android.cobalt.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.rtoshiro.secure.SecureSharedPreferences;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.security.ProviderInstaller;
import com.galvirio.android.cobalt.Constants;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.Utils;
import com.galvirio.android.cobalt.dao.DbManager;
import com.galvirio.android.cobalt.dispatcher.ActionsCreator;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.fragment.dialog.DialogLoading;
import com.galvirio.android.cobalt.fragment.dialog.DialogPattern;
import com.galvirio.android.cobalt.services.MonitorService;
import com.galvirio.android.cobalt.services.PatrolService;
import com.galvirio.android.cobalt.services.TrackerService;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.galvirio.android.cobalt.store.PatrolStore;
import com.galvirio.android.cobalt.store.Store;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityLogin extends AbstractGoogleApiClientActivity {

    private static final String TAG = "ActivityLogin";
    /**
     * Recreated from this context in each onCreate, then read again by performOfflineLoginAction,
     * initDatabase and remember; being static, it is shared by every instance of this screen.
     */
    private static SecureSharedPreferences settings = null;

    /**
     * Created once in onCreate and reused: startLoading adds it to the fragment manager, while
     * endLoading, the offline failure branches and the error handler dismiss it.
     */
    DialogLoading loadingDialog;

    //proceed to login
    private ActionsCreator actionsCreator;
    /**
     * Fetched as singletons in onCreate; only this activity and cobaltStore are registered and
     * unregistered here, and patrolStore is not registered by this class.
     */
    private Dispatcher dispatcher;
    private CobaltStore cobaltStore;
    private PatrolStore patrolStore;

    //the permissions used by the app that must be granted
    private static final String[] PERMS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA

    };


    /**
     * Each bound field is filled by ActivityLogin_ViewBinding during ButterKnife.bind in onCreate,
     * so none of them can be used before that call.
     */
    @BindView(R.id.linear_layout)
    LinearLayout mLinearLayout;

    @BindView(R.id.button_login)
    Button mLoginBtn;

    @BindView(R.id.email)
    MaterialEditText mFieldName;

    @BindView(R.id.password)
    MaterialEditText mFieldPwd;

    @BindView(R.id.orgid)
    MaterialEditText mFieldOrgId;

    @BindView(R.id.checkbox_me)
    CheckBox mCheckBoxState;

    @BindView(R.id.imageView)
    ImageView mLogo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_screen);
        // Must follow setContentView, because the views are looked up in the layout it inflates.
        ButterKnife.bind(this);

        settings = new SecureSharedPreferences(this);
        loadingDialog = DialogLoading.newInstance("white");

        //Change the font for the pwd because of the *
        mFieldPwd.setTypeface(Typeface.DEFAULT);
        mFieldPwd.setTransformationMethod(new PasswordTransformationMethod());

        // Status and navigation bar colors exist only from Lollipop on, and they take effect only
        // once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.cobalt));
            window.setNavigationBarColor(getResources().getColor(R.color.cobalt));
        }

        // Asks Google Play services to update the security provider before any network login can
        // start.
        updateAndroidSecurityProvider(ActivityLogin.this);

        /** Init preferences. **/
        Boolean rememberCred;
        Boolean rememberOrg;
        Boolean loginState;
        Boolean firstLog;
        Boolean security;

        String orgId = "";
        String dbKey;
        String userName = "";
        String pwd = "";

        //load the shared preferences.
        rememberCred = settings.getBoolean("rememberCredentials", false);
        rememberOrg = settings.getBoolean("rememberOrgId", false);
        loginState = settings.getBoolean("loginState", false);
        firstLog = settings.getBoolean("firstRunLogin", true);
        security = settings.getBoolean("security", false);
        // Missing keys fall back to defaults, so a first launch gives firstLog true, every other
        // flag false and a database key of "cobalt".
        dbKey = settings.getString("databaseKey", "cobalt");

        // The org id field is hidden but still filled, so loginAction reads the stored value from
        // it; a true flag with no stored id shows, and later saves, "undefined".
        if (rememberOrg) {
            orgId = settings.getString("orgid", "undefined");
            mFieldOrgId.setVisibility(View.GONE);//hide the field
            mFieldOrgId.setText(orgId);
        }

        // Remembered credentials fill both fields and tick the checkbox; otherwise userName and
        // pwd stay empty.
        if (rememberCred) {
            userName = settings.getString("username", "undefined");
            pwd = settings.getString("password", "undefined");
            mCheckBoxState.setChecked(true);
            mLinearLayout.setFocusableInTouchMode(true);
            mFieldName.setText(userName);
            mFieldPwd.setText(pwd);
        } else {
            mLinearLayout.setFocusableInTouchMode(false);
        }

        //save shared preferences
        SecureSharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("rememberCredentials", rememberCred);
        editor.putBoolean("rememberOrgId", rememberOrg);
        editor.putBoolean("loginState", loginState);
        editor.putBoolean("firstRunLogin", firstLog);
        editor.putBoolean("security", security);

        editor.putString("databasekey", dbKey);
        editor.putString("username", userName);
        editor.putString("password", pwd);
        editor.putString("orgid", orgId);
        editor.commit();

        //Stop the TrackerService if quitted improperly.
        stopService(new Intent(this, TrackerService.class));
        stopService(new Intent(this, MonitorService.class));


        //register for Event Bus
        dispatcher = Dispatcher.get();
        actionsCreator = ActionsCreator.get(dispatcher);
        patrolStore = PatrolStore.get(dispatcher);
        cobaltStore = CobaltStore.get(dispatcher);

        //disable the patrol service if it's running, just in case...
        Intent intent = new Intent(getApplicationContext(), PatrolService.class);
        intent.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
        // The static flag is cleared directly as well as the service being stopped, so code that
        // checks it sees false at once.
        PatrolService.IS_SERVICE_RUNNING = false;
        stopService(intent);
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause()");
        super.onPause();
        // Unregistered on pause unless a login is pending (button disabled) and the screen stays,
        // so its result still arrives; otherwise registered again by loginAction.
        if (mLoginBtn.isEnabled() || isFinishing()) unregisterDispatcher();

        // The logo is hidden immediately and fades back in 300 ms later over 500 ms, so it
        // reappears with a fade when the screen returns.
        mLogo.setAlpha(0f);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mLogo.animate()
                        .alpha(1.0f)
                        .setDuration(500)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
            }
        }, 300L);
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume()");
        super.onResume();
    }

    /**
     * Unregisters this activity first, then cobaltStore; each call has its own try block, so a
     * failure on the first still lets the second run, and errors are only logged.
     */
    private void unregisterDispatcher() {
        try {//try to unregister this activity from events
            dispatcher.unregister(this);
        } catch (Exception e) {
            Log.e(TAG, "HOME ACTIVITY store already registered: " + e);
        }
        try {//try to unregister the cobalt store
            dispatcher.unregister(cobaltStore);
        } catch (Exception e) {
            Log.e(TAG, "Cobalt store already registered: " + e);
        }
    }

    /**
     * Called on every login tap, including a retry after an error when registration is still in
     * place; any exception from registering again is caught and logged instead of crashing.
     */
    private void registerDispatcher() {
        try {//try to register this activity for events
            dispatcher.register(this);
        } catch (Exception e) {
            Log.e(TAG, "HOME ACTIVITY store already registered: " + e);
        }
        try {//try to register the cobalt store
            dispatcher.register(cobaltStore);
        } catch (Exception e) {
            Log.e(TAG, "Cobalt store already registered: " + e);
        }
    }

    //START ABSTRACTGOOGELAPICLIENT INHERITANCE GETTER AND OVERRIDING METHOD
    @Override
    protected GoogleApiClient.Builder configureApiClientBuilder(
            GoogleApiClient.Builder builder) {
        // Adds the location API to the client that the base class builds.
        return builder.addApi(LocationServices.API);
    }

    @Override
    protected String[] getDesiredPermissions() {
        // The four permissions the base class asks for.
        return PERMS;
    }

    @Override
    protected void handlePermissionDenied() {
        // When the base class reports a denied permission, the login screen closes.
        finish();
    }

    /**
     * The install works on this activity, and callingActivity is used only to build the Play
     * services error dialog for a repairable failure.
     */
    private void updateAndroidSecurityProvider(Activity callingActivity) {
        try {
            ProviderInstaller.installIfNeeded(ActivityLogin.this);
        } catch (GooglePlayServicesRepairableException e) {
            // Thrown when Google Play Services is not installed, up-to-date, or enabled
            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), callingActivity, 0);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("SecurityException", "Google Play Services not available.");
        }
    }
    //END ABSTRACTGOOGELAPICLIENT INHERITANCE GETTER AND OVERRIDING METHOD

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login, menu);
        // Returning true lets the menu inflated from R.menu.login be shown.
        return true;
    }


    @OnClick(R.id.button_login)
    public void loginAction() {
        // Registration happens before the request is sent, so the resulting store event can reach
        // the onEvent handlers.
        registerDispatcher();//register for basic event receiving

        //Disable the button to prevent spamming.
        mLoginBtn.setEnabled(false);

        // While the button stays disabled, onPause keeps the registration and the CobaltStore
        // event handler treats the login as pending.
        startLoading();

        // Name and org id are trimmed, but the password is taken exactly as typed, so " abc" and
        // "abc" count as different passwords.
        String name = mFieldName.getText().toString().trim();
        String pwd = mFieldPwd.getText().toString();
        String orgId = mFieldOrgId.getText().toString().trim();

        boolean internetIsAvailable = Utils.checkInternetConnection(this);
        if (internetIsAvailable) {//App with internet
            // The button is re-enabled only by the onEvent handlers below, so it stays disabled
            // until a store event arrives.
            actionsCreator.login(name, orgId, pwd);//fetch in async tasks cobalt and user.
        } else {//App none-internet
            // The offline path relies on stored preferences alone; the typed name and org id are
            // ignored.
            performOfflineLoginAction(pwd);
        }
    }

    /**
     * The offline login accepts only a password equal to the stored one, and none when the stored
     * one is empty, as onCreate leaves it when credentials are not remembered. It is refused on
     * first run or when "security" is set, whatever the password.
     */
    private void performOfflineLoginAction(String pwd) {
        Log.w(TAG, "Offline connexion...");
        Boolean firstRun = settings.getBoolean("firstRunLogin", true);
        boolean securityAgent = settings.getBoolean("security", false);
        String preferredPwd = settings.getString("password", "");

        // For example, on first run even the correct password is refused with "Internet
        // Unavailable"; each refusal dismisses the dialog and re-enables the button so the user
        // can try again.
        if (firstRun || securityAgent) {
            Utils.showToastMessage(this, "Internet Unavailable", true);
            loadingDialog.dismissAllowingStateLoss();
            mLoginBtn.setEnabled(true);
        } else if (!preferredPwd.isEmpty() && preferredPwd.equals(pwd)) {
            // The database is opened with the stored key before the home screen starts.
            initDatabase();
            goToHomeScreen();
        } else {
            Utils.showToastMessage(this, "Wrong password", true);
            loadingDialog.dismissAllowingStateLoss();
            mLoginBtn.setEnabled(true);
        }
    }


    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an ActivityHome already in the task and drops anything above
     * it. Calling finish first still lets the new activity start, and overridePendingTransition
     * must come after startActivity to apply to that transition.
     */
    public void goToHomeScreen() {
        Intent intentRes = new Intent(this, ActivityHome.class);
        intentRes.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        finish();
        startActivity(intentRes);
        //transition once the new activity is started
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }


    /**
     * Reads the same key as ActivitySplash, so both entry paths open the database with one key, or
     * "cobalt" if none is saved.
     */
    private void initDatabase() {
        String dbKey = settings.getString("databaseKey", "cobalt");//cobalt by default
        DbManager.init(getApplicationContext(), dbKey);
    }


    /**
     * The cast assumes the clicked view is a CheckBox. Only the flag is committed here; the stored
     * username and password are kept or wiped by the next onCreate according to this flag.
     */
    public void remember(View view) {
        //info from the app settings
        SecureSharedPreferences.Editor secureEditor = settings.edit();

        CheckBox cb = (CheckBox) view;

        if (cb.isChecked()) {
            Log.i(TAG, "Save Credentials : YES");
            secureEditor.putBoolean("rememberCredentials", true);
        } else {
            Log.i(TAG, "Save Credentials : No");
            secureEditor.putBoolean("rememberCredentials", false);
        }
        secureEditor.commit();
    }


    /**
     * Adds nothing to the superclass; unregistration is handled in onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    //START EVENTBUS //LISTEN
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i(TAG, "Connected to GoogleAPI..");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG, "Connection with GoogleAPI suspended..");
    }

    public void startLoading() {//convenient method for loading animation for readability
        // The isVisible check avoids adding the same fragment twice. commitNowAllowingStateLoss
        // runs the transaction before returning and still runs after the state has been saved.
        if (!loadingDialog.isVisible()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(loadingDialog, "fragmentDialogLoadingLogin")
                    .commitNowAllowingStateLoss();
        }
    }

    public void endLoading() {//convenient method for loading animation for readability
        // Dismissal happens only when the dialog is shown; the offline branches dismiss it
        // directly without this check.
        if (loadingDialog.isVisible()) {
            loadingDialog.dismissAllowingStateLoss();

        }
    }

    /**
     * Runs on the main thread because it changes views. It always hides the loading dialog, but
     * only a pending login (button disabled) re-enables the button and opens the pattern dialog,
     * tagged with its own constant and prompting with create_a_password. A change event while the
     * button is enabled only hides the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CobaltStore.CobaltStoreChangeEvent event) {
        Log.e(TAG, "EVENT_HEREW");

        endLoading();
        if (!mLoginBtn.isEnabled()) {
            mLoginBtn.setEnabled(true);
            DialogPattern dialog =
                    DialogPattern.newInstance(DialogPattern.PATTERN_APP_LOCK_SCREEN_SAVE, getString(R.string.create_a_password));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(dialog, DialogPattern.PATTERN_APP_LOCK_SCREEN_SAVE)
                    .commitAllowingStateLoss();
        }


    }

    /**
     * Re-enables the button and shows the error text at once, while the loading dialog is hidden
     * 200 ms later on the main looper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final Store.ErrorMessageEvent event) {
        Log.e(TAG, "EVENT_THERE");
        mLoginBtn.setEnabled(true);

        Toast.makeText(this, event.errorMsg, Toast.LENGTH_LONG).show();
        Log.e(TAG, "Error processing request: " + event.errorMsg);

        new Handler().postDelayed(new Runnable() {
            //end loading after a 200 ms delay
            public void run() {
                endLoading();//hide the loading anyways
            }
        }, 200L);


    }
    //END EVENTBUS

}
