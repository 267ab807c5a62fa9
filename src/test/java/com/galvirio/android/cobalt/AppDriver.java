/*
 * Base for Robolectric job tests that run the real activities against a local test server and act
 * on them as a user would. A fresh server starts before the class and before each test on one
 * fixed port, and after each test the static state of the listed app classes is reset, so no
 * singleton, database connection or event bus carries over. The helpers advance the main looper
 * with short real sleeps in between, so background threads can finish; waitFor and nextStarted
 * retry until a value appears or 15 seconds pass. login chains openLogin, form entry, the lock
 * pattern and the home screen launch.
 */
package com.galvirio.android.cobalt;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galvirio.android.cobalt.activity.ActivityAuth;
import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.activity.ActivityLogin;
import com.galvirio.android.cobalt.activity.ActivitySplash;
import com.galvirio.android.cobalt.activity.GenericActivity;
import com.galvirio.android.cobalt.dao.DbManager;
import com.galvirio.android.cobalt.dao.GenericDAO;
import com.galvirio.android.cobalt.dispatcher.ActionsCreator;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.fragment.FragmentIncidentFormSelect;
import com.galvirio.android.cobalt.fragment.FragmentPatrol;
import com.galvirio.android.cobalt.fragment.dialog.DialogInput;
import com.galvirio.android.cobalt.helper.DatabaseHelper;
import com.galvirio.android.cobalt.helper.PreferenceHelper;
import com.galvirio.android.cobalt.retrofit.AmazonRetrofit;
import com.galvirio.android.cobalt.retrofit.CobaltRetrofit;
import com.galvirio.android.cobalt.retrofit.RetrofitCreator;
import com.galvirio.android.cobalt.retrofit.ServiceRetrofit;
import com.galvirio.android.cobalt.services.PatrolService;
import com.galvirio.android.cobalt.store.CobaltStore;
import com.galvirio.android.cobalt.store.LocationStore;
import com.galvirio.android.cobalt.store.PatrolStore;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would, against the stand-in server, for the job tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    static { org.robolectric.shadows.ShadowLog.stream = System.out; }
    /**
     * 0 until the first server starts; afterwards, the port every later server reuses.
     */
    private static int port;
    /**
     * The running server; startServer stops it before replacing it.
     */
    public static StandInServer server;

    /** Before the application starts, since it builds its retrofit clients once per process. */
    @BeforeClass
    public static void serverBeforeApp() throws IOException {
        startServer();
    }

    @Before
    public void freshServer() throws IOException {
        // Replaces the class-level server so each test begins with a newly started one.
        startServer();
    }

    /**
     * Each test is a new process, as on a device: the app's process-wide singletons, the database
     * connection and the event bus go with the test that made them.
     */
    @After
    public void endOfProcess() throws Exception {
        // The instance field is read by reflection, so closeDatabase is called only when a
        // connection was opened.
        if (ReflectionHelpers.getStaticField(DbManager.class, "instance") != null) DbManager.closeDatabase();
        // Every static, non-final, non-String, non-synthetic field of these classes is reset; a
        // primitive gets its default read from a one-element array, e.g. a boolean flag becomes
        // false and an int 0, and every other type becomes null.
        for (Class<?> holder : new Class<?>[]{App.class, Utils.class, MapboxUtils.class, GenericActivity.class,
                ActivityLogin.class, ActivitySplash.class, ActivityAuth.class, DialogInput.class, FragmentPatrol.class,
                FragmentIncidentFormSelect.class, Dispatcher.class, ActionsCreator.class, PreferenceHelper.class,
                DatabaseHelper.class, DbManager.class, ServiceRetrofit.class, CobaltRetrofit.class,
                AmazonRetrofit.class, CobaltStore.class, PatrolStore.class, LocationStore.class, PatrolService.class}) {
            for (Field field : holder.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static finals cannot be set and are kept; String fields are kept too.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() != String.class
                        && !field.isSynthetic()) {
                    field.setAccessible(true);
                    field.set(null, field.getType().isPrimitive() ? Array.get(Array.newInstance(field.getType(), 1), 0) : null);
                }
            }
        }
        // RetrofitCreator is not in the list above, so its tokens are cleared through its setters.
        RetrofitCreator.setCobaltToken(null);
        RetrofitCreator.setAmazonToken(null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(Class.forName(GenericDAO.class.getName() + "$InstanceHolder"), "INSTANCES")).clear();
        // EventBus.getDefault builds a new instance when this is null, so the next test gets a bus
        // without the old subscribers.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** A fresh stand-in server on the same port each test. */
    public static StandInServer startServer() throws IOException {
        // Stops the previous server first so its port is free for the new one.
        if (server != null) server.stop();
        // The first start lets the server pick a port; every later start asks for that same port.
        server = port == 0 ? StandInServer.start() : StandInServer.start(port);
        // Reads the port back from amazonUrl, which must end in ":<digits>/"; e.g. an ending of
        // ":51234/" gives 51234.
        port = Integer.parseInt(server.amazonUrl.replaceAll(".*:(\\d+)/$", "$1"));
        server.useForApp();
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper and lets background work finish until the condition holds. */
    public static <T> T waitFor(Callable<T> condition) {
        // Wall-clock deadline of 15 seconds; each round advances the main looper by 100 ms of
        // scheduled time, then checks the condition.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                T value = condition.call();
                // Any non-null value other than Boolean.FALSE counts as met, so a condition may
                // return a view or true; an exception, e.g. from a view not built yet, counts as
                // not met.
                if (value != null && !Boolean.FALSE.equals(value)) return value;
                // The short real sleep gives background threads time to progress between rounds.
                Thread.sleep(20);
            } catch (Exception ignored) {
            }
        }
        // fail throws AssertionError, so the return below is never reached.
        fail("condition not met in time");
        return null;
    }

    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The do-while runs at least one round, even when millis is 0.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        } while (System.currentTimeMillis() < end);
    }

    public static Intent nextStarted() {
        // Consumes the next recorded activity start, waiting until one exists.
        return waitFor(() -> shadowOf(app()).getNextStartedActivity());
    }

    public static <A extends Activity> A launch(Class<A> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void grantPermissions() {
        // Granted up front so the app's checks of these permissions succeed.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /** From the launcher: the splash screen, then the login screen it opens. */
    public static ActivityLogin openLogin() {
        grantPermissions();
        // The splash activity runs only for the start it records; that recorded Intent, with
        // whatever extras it carries, opens the login screen.
        Robolectric.buildActivity(ActivitySplash.class).setup();
        Intent intent = nextStarted();
        return launch(ActivityLogin.class, intent);
    }

    /**
     * The id must name an EditText in the activity's layout; setText fires its text watchers as
     * typing would.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void tap(View view) {
        assertNotNull(view);
        // performClick calls the listener directly; idling 100 ms afterwards lets any work it
        // posted run.
        view.performClick();
        idle(100);
    }

    /** Draws a pattern (node numbers 1-9) on the Lock9View of the dialog showing now. */
    public static void drawPattern(View lockView, String pattern) {
        // Waits for layout, since node positions are fractions of the view's width and height.
        waitFor(() -> lockView.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        int w = lockView.getWidth(), h = lockView.getHeight();
        for (int k = 0; k < pattern.length(); k++) {
            // Nodes are numbered 1 to 9 row by row; i is the zero-based index, so each character
            // must be a digit from 1 to 9.
            int i = pattern.charAt(k) - '1';
            // The centre of a cell in a 3 by 3 grid: column i % 3 and row i / 3 map to 1/6, 3/6 or
            // 5/6 of the size, e.g. '5' gives i 4 and the view's centre, '1' gives (w/6, h/6).
            float x = w * (i % 3 * 2 + 1) / 6f, y = h * (i / 3 * 2 + 1) / 6f;
            // The first node presses down, each later node moves there, and the last also lifts,
            // so a one-node pattern is a tap and an empty pattern sends nothing.
            int action = k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // All events share time t; only their positions differ.
            lockView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (k == pattern.length() - 1)
                lockView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle(100);
    }

    public static Fragment dialog(AppCompatActivity activity, String tag) {
        // Null when no fragment with that tag is added.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Logs in on the login screen, draws the new app-lock pattern and opens the home screen. */
    public static ActivityHome login(String orgId, String user, String password) {
        return login(openLogin(), orgId, user, password);
    }

    /**
     * Fills all three fields before tapping the button, then waits for the lock view from the
     * screen that opens.
     */
    public static ActivityHome login(ActivityLogin login, String orgId, String user, String password) {
        type(login, R.id.orgid, orgId);
        type(login, R.id.email, user);
        type(login, R.id.password, password);
        tap(login.findViewById(R.id.button_login));
        // findLockView returns null until a fragment holding the lock view is attached, which
        // waitFor treats as not met yet.
        View lock = waitFor(() -> findLockView(login));
        // Pattern 1235 runs along the top row from left to right, then to the centre.
        drawPattern(lock, "1235");
        // The home screen is launched from the Intent that the login flow started.
        return launch(ActivityHome.class, nextStarted());
    }

    public static ActivityHome loginJane() {
        return login("ACME", "jdoe", "cobalt-jdoe");
    }

    public static View findLockView(AppCompatActivity activity) {
        // Checks the activity's fragments in order and returns the first lock view found; null
        // entries and fragments without a view are skipped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getView() != null && f.getView().findViewById(R.id.lock_9_view) != null)
                return f.getView().findViewById(R.id.lock_9_view);
        }
        return null;
    }
}
