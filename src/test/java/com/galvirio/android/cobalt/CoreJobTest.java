/*
 * Robolectric tests that drive login, the home drawer, logout, the app-lock pattern, the own
 * profile, token renewal, the push token, web login and the incident intent, all through helpers
 * inherited from AppDriver. Each test acts on real activities and then checks what the screens
 * show, which requests the shared `server` object recorded in `received`, and what was stored
 * locally through GenericDAO or static fields. Some tests first edit `server.state`, the JSON the
 * server answers from, to shape a case. When a screen starts an activity, the test takes that
 * intent with nextStarted and, where it carries on there, launches it explicitly.
 */
package com.galvirio.android.cobalt;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galvirio.android.cobalt.activity.ActivityAuth;
import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.activity.ActivityLogin;
import com.galvirio.android.cobalt.dao.GenericDAO;
import com.galvirio.android.cobalt.entity.mobile.EntityRole;
import com.galvirio.android.cobalt.entity.mobile.EntityUser;
import com.galvirio.android.cobalt.fcm.MyInstanceIDFireService;
import com.galvirio.android.cobalt.fragment.FragmentCrisisAction;
import com.galvirio.android.cobalt.fragment.FragmentIncident;
import com.galvirio.android.cobalt.fragment.FragmentMobilePlan;
import com.galvirio.android.cobalt.fragment.FragmentUserProfile;
import com.galvirio.android.cobalt.fragment.dialog.DialogPattern;
import com.galvirio.android.cobalt.retrofit.RetrofitCreator;
import com.galvirio.android.cobalt.services.MonitorService;
import com.galvirio.android.cobalt.services.PatrolService;
import com.galvirio.android.cobalt.services.TrackerService;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, log in (online, remembered, offline), home drawer, log out, app lock, own profile, token renewal,
 * push token, web login, incident intent.
 */
public class CoreJobTest extends AppDriver {

    /**
     * Covers the first online login end to end: token storage, the stored user row, lock-pattern
     * creation and the drawer built for two different accounts.
     */
    @Test
    public void logsInStoresTheProfileAndBuildsTheDrawerFromRolesAndParameters() {
        // Both tokens are cleared first, so the checks after the tap can only pass on tokens
        // stored by this login.
        RetrofitCreator.setCobaltToken(null);
        RetrofitCreator.setAmazonToken(null);
        ActivityLogin login = openLogin();
        type(login, R.id.orgid, "ACME");
        type(login, R.id.email, "jdoe");
        type(login, R.id.password, "cobalt-jdoe");
        tap(login.findViewById(R.id.button_login));
        // On a first login the screen asks for a new lock pattern; the dialog under the SAVE tag,
        // labelled with create_a_password, is the creating one, while the later checks in this
        // class use the plain PATTERN_APP_LOCK_SCREEN tag.
        View lock = waitFor(() -> findLockView(login));
        DialogFragment create = (DialogFragment) dialog(login, DialogPattern.PATTERN_APP_LOCK_SCREEN_SAVE);
        assertEquals(login.getString(R.string.create_a_password), text(create.getView(), R.id.label_dialog));
        // The first token must carry the login name as a quoted Username field, and the second
        // must start with the amz- prefix.
        assertTrue(RetrofitCreator.getCobaltToken().contains("Username=\"jdoe\""));
        assertTrue(RetrofitCreator.getAmazonToken().startsWith("amz-"));
        // One login leaves exactly one EntityUser row, holding the roles and parameters the server
        // sent for jdoe.
        List<EntityUser> users = GenericDAO.getInstance(EntityUser.class).queryForAll();
        assertEquals(1, users.size());
        List<String> roles = new ArrayList<>();
        for (EntityRole role : users.get(0).getRoles()) roles.add(role.getRole());
        assertTrue(roles.containsAll(Arrays.asList("ROLE_ADMIN", "ROLE_ECARD", "ROLE_CEO")));
        assertEquals("YES", users.get(0).getParameters().getMobileplan());

        // Drawing the pattern ends the login screen's work; the ActivityHome intent it started is
        // taken with nextStarted and launched by hand.
        drawPattern(lock, "1235");
        ActivityHome jane = launch(ActivityHome.class, nextStarted());
        assertEquals("Jane Doe", text(jane.getWindow().getDecorView(), R.id.drawer_text_item));
        assertEquals("jdoe", text(jane.getWindow().getDecorView(), R.id.drawer_text_item_title));
        // The list is compared as a whole, so order matters; the three titles after Reach are
        // missing for bsmith below, who logs in with other roles.
        assertEquals(Arrays.asList("Patrol", "Alert", "Respond", "Reach", "Mobile plan", "Patrol manager", "Visitors"), drawerTitles(jane));

        // A second login in the same test shows that the drawer and its header are rebuilt for the
        // new user rather than kept from jdoe.
        ActivityHome bob = login("ACME", "bsmith", "cobalt-bsmith");
        assertEquals("Bob Smith", text(bob.getWindow().getDecorView(), R.id.drawer_text_item));
        assertEquals(Arrays.asList("Patrol", "Alert", "Respond", "Reach"), drawerTitles(bob));
    }

    /**
     * putArray replaces bsmith's roles in the server's profile with an empty array before the
     * login, so the drawer is built from no roles at all; pressing back on that screen then opens
     * the stop-app question dialog.
     */
    @Test
    public void aUserWithNoRoleGetsAnEmptyDrawerAndBackAsksToQuit() {
        ((ObjectNode) server.state.path("users").path("bsmith").path("profile")).putArray("roles");
        ActivityHome bob = login("ACME", "bsmith", "cobalt-bsmith");
        // The idle gives the drawer time to fill, so the empty list is not just a read made too
        // early.
        idle(300);
        assertTrue(drawerTitles(bob).isEmpty());
        bob.onBackPressed();
        waitFor(() -> dialog(bob, "fragmentQuestionDialogStopApp"));
    }

    /**
     * Picks a drawer entry, rotates by recreating the activity and expects the same fragment type
     * back in content_frame.
     */
    @Test
    public void theChosenDrawerEntryIsShownAgainAfterARotation() {
        ActivityLogin login = openLogin();
        type(login, R.id.orgid, "ACME");
        type(login, R.id.email, "jdoe");
        type(login, R.id.password, "cobalt-jdoe");
        tap(login.findViewById(R.id.button_login));
        drawPattern(waitFor(() -> findLockView(login)), "1235");
        // Built through an ActivityController rather than launch, because the controller is what
        // recreate is called on later.
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class, nextStarted()).setup();
        // the patrol screen tells that this device has no NFC
        tap(((DialogFragment) waitFor(() -> dialog(controller.get(), "FRAGMENT_NFC_DIALOG_STATUS"))).getView().findViewById(R.id.ok_button));
        openDrawerEntry(controller.get(), "Alert");
        waitFor(() -> shown(controller.get()) instanceof FragmentIncident);
        // recreate destroys and rebuilds the activity as a configuration change does; the fragment
        // must come back without another drawer tap.
        controller.recreate();
        idle(300);
        assertTrue(shown(controller.get()) instanceof FragmentIncident);
    }

    /**
     * A wrong password must surface the server's refusal as a toast and leave the form usable.
     */
    @Test
    public void wrongPasswordShowsTheServersRefusal() {
        ActivityLogin login = openLogin();
        type(login, R.id.orgid, "ACME");
        type(login, R.id.email, "jdoe");
        type(login, R.id.password, "nope");
        tap(login.findViewById(R.id.button_login));
        // The expected toast is the invalid_credential text followed by a space and the HTTP
        // status the server answered with.
        String refusal = login.getString(R.string.invalid_credential) + " 403";
        waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        // Waiting for the button to be enabled shows the failure path returned the form to a
        // usable state.
        waitFor(() -> login.findViewById(R.id.button_login).isEnabled());
        // The server must have received the typed password unchanged in the _password form field.
        assertEquals("nope", server.last("security/token/create").fields.get("_password"));
        // No lock view means the flow never reached pattern creation.
        assertNull(findLockView(login));
    }

    /**
     * Remember-me is ticked before typing; after a full login, a newly opened login screen must
     * come up prefilled.
     */
    @Test
    public void rememberMeFillsTheFieldsAtTheNextStart() {
        ActivityLogin login = openLogin();
        tap(login.findViewById(R.id.checkbox_me));
        type(login, R.id.orgid, "ACME");
        type(login, R.id.email, "jdoe");
        type(login, R.id.password, "cobalt-jdoe");
        tap(login.findViewById(R.id.button_login));
        drawPattern(waitFor(() -> findLockView(login)), "1235");

        // A fresh ActivityLogin reads the saved values as it opens.
        ActivityLogin next = openLogin();
        assertTrue(((CheckBox) next.findViewById(R.id.checkbox_me)).isChecked());
        assertEquals("jdoe", text(next.getWindow().getDecorView(), R.id.email));
        assertEquals("cobalt-jdoe", text(next.getWindow().getDecorView(), R.id.password));
        // With remembered credentials the organisation field is removed from the layout (GONE),
        // not just left empty.
        assertEquals(View.GONE, next.findViewById(R.id.orgid).getVisibility());
    }

    /**
     * Three phases: offline with nothing stored, an online login that stores credentials, then
     * offline logins checked against the stored password without any request.
     */
    @Test
    public void logsInOfflineWithTheStoredPasswordButNotOnTheFirstRun() {
        // The network in place before is kept so the online phase can put it back.
        NetworkInfo network = setNetwork(null);
        ActivityLogin first = openLogin();
        type(first, R.id.email, "jdoe");
        type(first, R.id.password, "cobalt-jdoe");
        // No organisation id is typed; with nothing stored and no network the login stops at the
        // Internet Unavailable toast and starts no activity.
        tap(first.findViewById(R.id.button_login));
        assertEquals("Internet Unavailable", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        setNetwork(network);
        ActivityLogin online = openLogin();
        tap(online.findViewById(R.id.checkbox_me));
        type(online, R.id.orgid, "ACME");
        type(online, R.id.email, "jdoe");
        type(online, R.id.password, "cobalt-jdoe");
        tap(online.findViewById(R.id.button_login));
        drawPattern(waitFor(() -> findLockView(online)), "1235");
        // Takes the ActivityHome start produced by this online login, so the start checked at the
        // end belongs to the offline login.
        nextStarted();

        setNetwork(null);
        // Request count before the offline attempts; it must stay unchanged, showing the password
        // is checked on the device.
        int requests = server.received.size();
        ActivityLogin login = openLogin();
        // A wrong password offline fails at once: toast, button still enabled, and no loading
        // dialog opened.
        type(login, R.id.password, "wrong");
        tap(login.findViewById(R.id.button_login));
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.button_login).isEnabled());
        assertNull(dialog(login, "fragmentDialogLoadingLogin"));
        type(login, R.id.password, "cobalt-jdoe");
        tap(login.findViewById(R.id.button_login));
        // The stored password opens home while still offline.
        assertEquals(ActivityHome.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(requests, server.received.size());
    }

    /**
     * Nothing is typed, so the offline login is tried with an empty password and must be refused
     * with the Wrong password toast.
     */
    @Test
    public void anEmptyPasswordDoesNotLogInOfflineWhenCredentialsAreNotRemembered() {
        loginJane();
        setNetwork(null);
        ActivityLogin login = openLogin();
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        tap(login.findViewById(R.id.button_login));
        // showedToast looks at every toast shown so far, not only the latest.
        assertTrue(ShadowToast.showedToast("Wrong password"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * The activity is paused right after the click and resumed only after the server has taken the
     * request, so the reply arrives while the screen is away.
     */
    @Test
    public void aLoginPendingWhileTheScreenIsPausedEndsOnceItIsBack() {
        ActivityLogin login = openLogin();
        type(login, R.id.orgid, "ACME");
        type(login, R.id.email, "jdoe");
        type(login, R.id.password, "cobalt-jdoe");
        // performClick is called directly on the button, and the pause follows without any waiting
        // in between.
        login.findViewById(R.id.button_login).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
        // Waits until the server has recorded /authenticate; the idle after it gives the reply
        // time to arrive during the pause.
        waitFor(() -> server.last("/authenticate"));
        idle(500);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(login);
        // After resume the pending login must complete and show the lock-pattern view, with the
        // button enabled.
        waitFor(() -> findLockView(login));
        assertTrue(login.findViewById(R.id.button_login).isEnabled());
    }

    /**
     * Logout from the toolbar menu must open login, finish home and stop the three background
     * services.
     */
    @Test
    public void logOutFromTheMenuStopsTheServicesAndOpensLogin() {
        ActivityHome home = loginJane();
        while (shadowOf(app()).getNextStoppedService() != null) ;
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        assertEquals(ActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
        List<String> stopped = new ArrayList<>();
        // Collects each stopped service's class name until Robolectric's queue is empty.
        for (Intent i; (i = shadowOf(app()).getNextStoppedService()) != null; ) stopped.add(i.getComponent().getClassName());
        assertTrue(stopped.containsAll(Arrays.asList(TrackerService.class.getName(), MonitorService.class.getName(), PatrolService.class.getName())));
        // PatrolService also keeps a static running flag, which must be cleared.
        assertFalse(PatrolService.IS_SERVICE_RUNNING);
    }

    /**
     * Time spent in the background is faked through leaveAndComeBack, then the lock pattern is
     * answered right and wrong.
     */
    @Test
    public void appLockAsksThePatternAfterFiveMinutesAwayAndLogsOutAfterThreeWrongTries() throws Exception {
        ActivityHome home = loginJane();
        // After one minute away no lock dialog appears.
        leaveAndComeBack(home, 60 * 1000);
        assertNull(dialog(home, DialogPattern.PATTERN_APP_LOCK_SCREEN));

        // After six minutes the lock view appears, and the pattern drawn at login unlocks it with
        // a Done toast.
        leaveAndComeBack(home, 6 * 60 * 1000);
        View lock = waitFor(() -> findLockView(home));
        drawPattern(lock, "1235");
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        waitFor(() -> dialog(home, DialogPattern.PATTERN_APP_LOCK_SCREEN) == null);
        assertFalse(home.isFinishing());

        leaveAndComeBack(home, 6 * 60 * 1000);
        View again = waitFor(() -> findLockView(home));
        // A different pattern counts as wrong: two wrong draws leave home open, and the third
        // shows the log-in-again toast, starts ActivityLogin and finishes home.
        drawPattern(again, "7895");
        drawPattern(again, "7895");
        assertFalse(home.isFinishing());
        drawPattern(again, "7895");
        assertEquals("Wrong Pattern, log in again!", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /**
     * Tapping the drawer picture opens the own profile, filled from the server.
     */
    @Test
    public void drawerPictureOpensTheOwnProfile() {
        ActivityHome home = loginJane();
        tap(home.findViewById(R.id.profil_pic));
        // The lookup yields the fragment only once it is the profile, so waitFor hands back a
        // FragmentUserProfile.
        Fragment profile = waitFor(() -> shown(home) instanceof FragmentUserProfile ? shown(home) : null);
        // The name fields fill after the profile fetch, so the first is waited for and the other
        // two are read once it is there.
        waitFor(() -> "Jane".equals(text(profile.getView(), R.id.form_name)));
        assertEquals("Doe", text(profile.getView(), R.id.form_name1));
        assertEquals("jdoe@acme.example", text(profile.getView(), R.id.form_name2));
        // the toolbar's upload takes a file for a patrol or an incident plan only
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_take_picture));
        idle(100);
        // FRAGMENT_UPLOAD_FILE is the tag the upload dialog would carry; on the profile it must
        // not appear.
        assertNull(dialog(home, "FRAGMENT_UPLOAD_FILE"));
    }

    /**
     * An expired token during a fetch must be renewed silently and the fetch repeated, across
     * three screens in a row.
     */
    @Test
    public void anExpiredTokenIsRenewedBehindTheScenes() {
        ActivityHome home = loginJane();
        // Waiting for the current-shift request and idling lets home's start-up requests finish
        // before the tokens are expired.
        waitFor(() -> server.last("api/v1/getcurrentshift") != null);
        idle(500);
        server.expireTokens();
        openDrawerEntry(home, "Respond");
        waitFor(() -> shown(home) instanceof FragmentCrisisAction);
        waitFor(() -> hasText(shown(home).getView(), "Call the fire department"));
        // Walks the received requests under their lock, counting token creations and keeping, in
        // order, the user each crisis fetch was made as.
        List<String> users = new ArrayList<>();
        int logins = 0;
        synchronized (server.received) {
            for (StandInServer.Received r : server.received) {
                if (r.path.equals("security/token/create")) logins++;
                if (r.path.equals("api/v1/crisis-iphone")) users.add(r.user);
            }
        }
        // Two token creations: the login itself and one renewal, which sends the organisation id
        // again.
        assertEquals(2, logins);
        assertEquals("ACME", server.last("security/token/create").fields.get("_organizationid"));
        // The first crisis fetch carries no user because it was made with the expired token; the
        // last one is made as jdoe after the renewal.
        assertNull(users.get(0));
        assertEquals("jdoe", users.get(users.size() - 1));

        // a renewal during a timestamped fetch fetches again: the stamp is kept only once fetched
        server.expireTokens();
        openDrawerEntry(home, "Alert");
        waitFor(() -> shown(home) instanceof FragmentIncident && hasText(shown(home).getView(), "Intrusion"));
        // Expired again before the mobile plan, so each of the three screens goes through its own
        // renewal.
        server.expireTokens();
        openDrawerEntry(home, "Mobile plan");
        waitFor(() -> shown(home) instanceof FragmentMobilePlan && hasText(shown(home).getView(), "Emergency procedures"));
    }

    /**
     * With every token refused, the crisis fetch is retried a few times and then given up.
     */
    @Test
    public void aTokenTheServerKeepsRefusingEndsInAnError() {
        ActivityHome home = loginJane();
        waitFor(() -> server.last("api/v1/getcurrentshift") != null);
        idle(500);
        // refuseTokens makes the server keep rejecting tokens from here on.
        server.refuseTokens = true;
        openDrawerEntry(home, "Respond");
        // At least three fetches must happen first.
        waitFor(() -> crisisFetches() >= 3);
        idle(2000);
        // The count after a two-second idle is final: another 2.5 seconds bring no new fetch, so
        // retries stop instead of looping.
        int tries = crisisFetches();
        idle(2500);
        assertEquals(tries, crisisFetches());
    }

    /**
     * Counts crisis fetches of any method among the received requests, holding the list's lock
     * while iterating it.
     */
    private static int crisisFetches() {
        synchronized (server.received) {
            int n = 0;
            for (StandInServer.Received r : server.received) if (r.path.equals("api/v1/crisis-iphone")) n++;
            return n;
        }
    }

    /**
     * A token refresh in the Firebase instance-id service must subscribe to the cobalt topic and
     * have the token sent with the next login.
     */
    @Test
    public void aRefreshedPushTokenIsStoredAndSentAtTheNextLogin() {
        // The service is built by hand and startCommand delivers the refresh intent once, since
        // Robolectric does not run it by itself.
        Robolectric.buildService(MyInstanceIDFireService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        boolean subscribed = false;
        // The subscription is read back from the log lines under the FirebaseMessaging tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging"))
            subscribed |= item.msg.equals("subscribeToTopic cobalt");
        assertTrue(subscribed);
        loginJane();
        // The /authenticate request of the later login carries the current instance-id token in
        // its fcmToken field.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.last("/authenticate").fields.get("fcmToken"));
    }

    /**
     * A deep link with a token opens ActivityAuth; its login button loads a page in the WebView,
     * whose client lets ordinary pages load and hands links in the app's scheme on as intents.
     */
    @Test
    public void webLoginReadsTheTokenAndLoadsTheSignInPage() {
        // The token arrives as the token query parameter of the VIEW intent's URI.
        ActivityAuth auth = launch(ActivityAuth.class, new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://auth?token=abc")));
        boolean read = false;
        // That the token was read is confirmed through the log line under the ActivityAuth tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ActivityAuth")) read |= item.msg.equals("TOKEN here: received");
        assertTrue(read);
        tap(auth.findViewById(R.id.button_login));
        WebView web = (WebView) auth.findViewById(R.id.auth_view);
        // getLastLoadedUrl tells which page the button loaded.
        assertEquals("https://auth.backend.example/redirect?url=myapp://", shadowOf(web).getLastLoadedUrl());
        // false means the WebView loads the sign-in page itself, and no activity is started for
        // it.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://auth.backend.example/sign-in"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        // A link in the app's own scheme is taken over and sent on as an ACTION_VIEW intent
        // carrying the new token.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "myapp://auth?token=xyz"));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("xyz", view.getData().getQueryParameter("token"));
    }

    /**
     * The INCIDENT action delivered to a running home must bring up the action plan when there is
     * a single crisis.
     */
    @Test
    public void theIncidentIntentOpensTheActionPlanOfTheOnlyCrisis() {
        ActivityHome home = loginJane();
        // Respond is visited and then left for Patrol, so the crisis action screen is not already
        // showing when the intent arrives.
        openDrawerEntry(home, "Respond");
        waitFor(() -> shown(home) instanceof FragmentCrisisAction);
        openDrawerEntry(home, "Patrol");
        waitFor(() -> !(shown(home) instanceof FragmentCrisisAction));

        // callActivityOnNewIntent hands the intent to the live activity without creating a new
        // one.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, new Intent("com.galvirio.android.cobalt.INCIDENT"));
        waitFor(() -> shown(home) instanceof FragmentCrisisAction);
        waitFor(() -> hasText(shown(home).getView(), "Call the fire department"));
    }

    /**
     * Casts the view with this id to TextView; a missing id or another view type ends in an
     * exception.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * With FIND_VIEWS_WITH_TEXT, findViewsWithText collects views under root whose text contains
     * the given text, ignoring case.
     */
    private static boolean hasText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * Reads titles from the drawer's adapter, so entries outside the visible rows count too; each
     * item is cast to String.
     */
    private static List<String> drawerTitles(ActivityHome home) {
        ListView list = (ListView) home.findViewById(R.id.left_drawer_child);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add((String) list.getAdapter().getItem(i));
        return titles;
    }

    /**
     * Clicks the entry with this title, passing its adapter position as both position and id; the
     * idle lets the fragment switch start.
     */
    private static void openDrawerEntry(ActivityHome home, String title) {
        ListView list = (ListView) home.findViewById(R.id.left_drawer_child);
        int i = drawerTitles(home).indexOf(title);
        list.performItemClick(list.getChildAt(i), i, i);
        idle(300);
    }

    /**
     * The fragment now in content_frame, or null when it holds none.
     */
    private static Fragment shown(ActivityHome home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Sets the active network (null: no connection) and returns the one before. */
    private static NetworkInfo setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = cm.getActiveNetworkInfo();
        // Robolectric's shadow makes the app's getActiveNetworkInfo return the given value from
        // now on.
        shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    /** Home goes to the background, the clock moves on by awayMs (Utils reads the wall clock through Date), home comes back. */
    private static void leaveAndComeBack(ActivityHome home, long awayMs) throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        // appLastPause is a private static field of Utils, hence reflection and a null instance;
        // moving it back by awayMs makes the resume see an absence that long without the test
        // waiting. The field must be non-null here, or getTime throws.
        Field lastPause = Utils.class.getDeclaredField("appLastPause");
        lastPause.setAccessible(true);
        lastPause.set(null, new Date(((Date) lastPause.get(null)).getTime() - awayMs));
        // Restart, start and resume follow Android's order for an activity returning from the
        // background.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        idle(200);
    }
}
