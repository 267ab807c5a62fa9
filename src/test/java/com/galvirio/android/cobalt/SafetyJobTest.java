/*
 * Robolectric tests of the panic alert and the safety check, run on Jane's home activity against
 * the server from AppDriver. gpsFix gives the shadow LocationManager a GPS position. find walks
 * fragment managers depth first, shown waits on it, and openPanicPager and openSafetyTab reach the
 * dialogs through the panic menu action. startSafetyCheck runs the whole start flow of switch,
 * pattern and interval, and later tests build on it before stopping or confirming the check.
 * Assertions read the server's last request, its state under securitychecks/jdoe, toasts and the
 * safety tab's switch; some tests call server.stop first to check how the screen reacts.
 */
package com.galvirio.android.cobalt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.kyleduo.switchbutton.SwitchButton;

import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.fragment.FragmentIncident;
import com.galvirio.android.cobalt.fragment.dialog.DialogFragmentSafety;
import com.galvirio.android.cobalt.fragment.dialog.DialogOk;
import com.galvirio.android.cobalt.fragment.dialog.DialogPanicAlert;
import com.galvirio.android.cobalt.fragment.dialog.DialogPanicPager;
import com.galvirio.android.cobalt.fragment.dialog.DialogPattern;
import com.galvirio.android.cobalt.fragment.dialog.DialogQuestion;
import com.galvirio.android.cobalt.fragment.dialog.DialogTimePicker;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SafetyJobTest extends AppDriver {

    /** The device's GPS is on and knows where it is. */
    private static void gpsFix(double lat, double lon) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the fix is simulated; the fix carries the current
        // wall-clock time and is handed to the shadow manager, which passes it to registered
        // listeners.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /**
     * Depth-first search: each added fragment is tested, then its child manager, so a dialog
     * nested inside the panic pager is found. Null entries and a null fragment list are skipped,
     * and the first match in list order wins.
     */
    private static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
        if (fm.getFragments() == null) return null;
        for (Fragment f : fm.getFragments()) {
            if (f == null) continue;
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            F child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    private static <F extends Fragment> F shown(ActivityHome home, Class<F> type) {
        // Hands find to waitFor as a supplier, so the result is the first matching fragment that
        // turns up.
        return waitFor(() -> find(home.getSupportFragmentManager(), type));
    }

    /** Jane's home screen once its first screen (the patrol) has loaded. */
    private static ActivityHome home() {
        ActivityHome home = loginJane();
        // The current-shift request marks the patrol screen's load; the extra second lets its
        // responses settle before a test opens dialogs.
        waitFor(() -> server.last("api/v1/getcurrentshift"));
        idle(1000);
        return home;
    }

    private static void openPanicPager(ActivityHome home) {
        // Calls the menu handler directly with a fake item for the panic action rather than going
        // through the toolbar.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_panic));
        shown(home, DialogPanicPager.class);
    }

    @Test
    public void panicCountdownSendsTheDevicesLocation() {
        ActivityHome home = home();
        gpsFix(45.5017, -73.5673);
        openPanicPager(home);
        DialogPanicAlert panic = shown(home, DialogPanicAlert.class);
        // The coordinate field also carries the countdown text, which reads Done! once the alert
        // has been sent.
        TextView countdown = (TextView) panic.getView().findViewById(R.id.coordinate);
        tap(panic.getView().findViewById(R.id.button_ok));
        StandInServer.Received alert = waitFor(() -> server.last("api/v1/createpanicalert"));
        assertEquals("Done!", countdown.getText().toString());
        // Coordinates arrive as the decimal strings of the doubles given to gpsFix, and the alert
        // is made as jdoe; the panic pager has closed by then.
        assertEquals("45.5017", alert.fields.get("lat"));
        assertEquals("-73.5673", alert.fields.get("lon"));
        assertEquals("jdoe", alert.user);
        assertNull(find(home.getSupportFragmentManager(), DialogPanicPager.class));
    }

    @Test
    public void thePanicAlertIsSentOnceLocationIsTurnedOn() {
        ActivityHome home = home();
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        while (shadowOf(home).getNextStartedActivityForResult() != null) ;
        openPanicPager(home);
        tap(shown(home, DialogPanicAlert.class).getView().findViewById(R.id.button_ok));
        // With GPS off the tap opens the location settings screen for a result instead of sending.
        Intent settings = waitFor(() -> shadowOf(home).getNextStartedActivityForResult()).intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        gpsFix(45.5017, -73.5673);
        // A fix is set before the result comes back, so the attempt that resumes finds a position
        // and posts the alert.
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        StandInServer.Received alert = waitFor(() -> server.last("api/v1/createpanicalert"));
        assertEquals("45.5017", alert.fields.get("lat"));
    }

    @Test
    public void cancellingThePanicCountdownSendsNothing() {
        ActivityHome home = home();
        gpsFix(45.5017, -73.5673);
        openPanicPager(home);
        DialogPanicAlert panic = shown(home, DialogPanicAlert.class);
        View button = panic.getView().findViewById(R.id.button_ok);
        // the second tap comes 2 s into the countdown (each tick redraws, which moves the clock on)
        new Handler(Looper.getMainLooper()).postDelayed(button::performClick, 2000);
        // The first tap starts the countdown and the posted click cancels it; afterwards the pager
        // is closed and no alert has reached the server.
        tap(button);
        idle(1000);
        assertNull(find(home.getSupportFragmentManager(), DialogPanicPager.class));
        assertNull(server.last("api/v1/createpanicalert"));
    }

    private static DialogFragmentSafety openSafetyTab(ActivityHome home) {
        openPanicPager(home);
        return shown(home, DialogFragmentSafety.class);
    }

    /** Draws on the pattern dialog showing now, whose label reads labelRes. */
    private static void drawOnPatternDialog(ActivityHome home, int labelRes, String pattern) {
        DialogPattern dialog = shown(home, DialogPattern.class);
        // Checking the label makes sure the pattern goes to the intended step (create, confirm or
        // stop) and not to some other pattern dialog.
        assertEquals(home.getString(labelRes), ((TextView) dialog.getView().findViewById(R.id.label_dialog)).getText().toString());
        drawPattern(dialog.getView().findViewById(R.id.lock_9_view), pattern);
    }

    /** The safety tab's switch, a pattern, then an interval of 1:30. */
    private static void startSafetyCheck(ActivityHome home, boolean tryZeroFirst) {
        tap(openSafetyTab(home).getView().findViewById(R.id.switch_wrapper));
        drawOnPatternDialog(home, R.string.create_safety_password, "14789");
        DialogTimePicker picker = shown(home, DialogTimePicker.class);
        // Tapping OK before any change counts on the picker starting at zero; the app refuses that
        // with a toast and the picker stays added.
        if (tryZeroFirst) {
            tap(picker.getView().findViewById(R.id.ok_button));
            assertEquals("Must be higher than 0", ShadowToast.getTextOfLatestToast());
            assertTrue(picker.isAdded());
        }
        TimePicker time = (TimePicker) picker.getView().findViewById(R.id.time_picker);
        time.setCurrentHour(1);
        time.setCurrentMinute(6); // the 15-minute spinner's second round of 00-45: its 30
        tap(picker.getView().findViewById(R.id.ok_button));
        // The caller goes on only after both the start request and the closing of the panic pager.
        waitFor(() -> server.last("/securitychecks/start"));
        waitFor(() -> find(home.getSupportFragmentManager(), DialogPanicPager.class) == null);
    }

    @Test
    public void startsASafetyCheckFromThePatternIntervalAndLocation() {
        ActivityHome home = home();
        gpsFix(45.5017, -73.5673);
        startSafetyCheck(home, true);
        StandInServer.Received start = server.last("/securitychecks/start");
        assertEquals("jdoe", start.fields.get("username"));
        assertEquals("ACME", start.fields.get("organizationId"));
        assertEquals("-73.5673", start.fields.get("lon"));
        assertEquals("45.5017", start.fields.get("lat"));
        // recurranceRate is the interval in minutes: 1 hour and 30 minutes give 1 × 60 + 30 = 90.
        assertEquals("90", start.fields.get("recurranceRate"));
        assertEquals("5", start.fields.get("responseRate"));
        // The server marks the check active, and a freshly opened safety tab shows the switch on
        // with its Turn OFF label.
        assertTrue(server.state.path("securitychecks").path("jdoe").path("active").asBoolean());
        View tab = openSafetyTab(home).getView();
        assertTrue(((SwitchButton) tab.findViewById(R.id.sb_code)).isChecked());
        assertEquals("Turn OFF", ((TextView) tab.findViewById(R.id.textView2)).getText().toString());
    }

    /** The phone turns while the new safety check waits for its first fix: the old screen's fallback never fires. */
    @Test
    public void turningThePhoneWhileTheSafetyCheckWaitsForAFix() {
        ActivityHome home = home();
        // GPS is enabled but no position is simulated, so the new check is left waiting for a fix.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tap(openSafetyTab(home).getView().findViewById(R.id.switch_wrapper));
        drawOnPatternDialog(home, R.string.create_safety_password, "14789");
        DialogTimePicker picker = shown(home, DialogTimePicker.class);
        ((TimePicker) picker.getView().findViewById(R.id.time_picker)).setCurrentHour(1);
        tap(picker.getView().findViewById(R.id.ok_button));
        // The activity is recreated while it waits, then eleven seconds pass on the main looper
        // and still no start request has been sent.
        home.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(server.last("/securitychecks/start"));
    }

    @Test
    public void confirmsTheSafetyCheckWithThePattern() {
        ActivityHome home = home();
        gpsFix(45.5017, -73.5673);
        startSafetyCheck(home, false);
        // ActivityHome is singleTop: the prompt's intent comes to the running screen
        home.onNewIntent(new Intent("com.galvirio.android.cobalt.SECURITY_CHECK"));
        // The confirmation prompt is a DialogOk under the tag fragmentQuestionDialogConfirmSafety,
        // and tapping its OK button leads to the confirm pattern.
        DialogOk ok = (DialogOk) waitFor(() -> dialog(home, "fragmentQuestionDialogConfirmSafety"));
        assertEquals("Confirm your status", ((TextView) ok.getView().findViewById(R.id.dialo_text)).getText().toString());
        tap(ok.getView().findViewById(R.id.ok_button));
        drawOnPatternDialog(home, R.string.confirm_safety, "14789");
        waitFor(() -> server.last("/securitychecks/confirm"));
        // The server counts one confirmation, after which the app asks about stopping the check in
        // a DialogQuestion tagged fragmentOkDialogStopSafety.
        assertEquals(1, server.state.path("securitychecks").path("jdoe").path("confirmed").asInt());
        DialogQuestion question = (DialogQuestion) waitFor(() -> dialog(home, "fragmentOkDialogStopSafety"));
        assertEquals(home.getString(R.string.stop_security_check), ((TextView) question.getView().findViewById(R.id.dialo_text)).getText().toString());
    }

    @Test
    public void aSafetyCheckLaunchAsksForTheStatusOnce() {
        // A first home screen is set up, so the launch below starts a second ActivityHome carrying
        // the safety-check action.
        home();
        ActivityHome prompted;
        synchronized (server) { // the login it makes again is answered once the screen is up
            prompted = launch(ActivityHome.class,
                    new Intent(app(), ActivityHome.class).setAction("com.galvirio.android.cobalt.SECURITY_CHECK"));
        }
        waitFor(() -> dialog(prompted, "fragmentQuestionDialogConfirmSafety"));
        // the incident list is fetched: one more store change
        ((ListView) prompted.findViewById(R.id.left_drawer_child)).performItemClick(null, 1, 1);
        waitFor(() -> find(prompted.getSupportFragmentManager(), FragmentIncident.class));
        idle(1000);
        // Counts the top-level fragments carrying the confirm tag; exactly one means loading the
        // incidents did not raise the prompt again.
        int asked = 0;
        for (Fragment f : prompted.getSupportFragmentManager().getFragments())
            if (f != null && "fragmentQuestionDialogConfirmSafety".equals(f.getTag())) asked++;
        assertEquals(1, asked);
    }

    @Test
    public void stopsTheSafetyCheckWithThePatternOnTheThirdTry() {
        ActivityHome home = home();
        gpsFix(45.5017, -73.5673);
        startSafetyCheck(home, false);
        tap(openSafetyTab(home).getView().findViewById(R.id.switch_wrapper));
        // Wrong patterns on the stop dialog: the first brings a Wrong toast, the second still
        // sends no stop, and the correct third one stops the check.
        drawOnPatternDialog(home, R.string.confirm_stop_safety, "1235");
        assertEquals("Wrong", ShadowToast.getTextOfLatestToast());
        drawOnPatternDialog(home, R.string.confirm_stop_safety, "98741");
        assertNull(server.last("/securitychecks/stop"));
        drawOnPatternDialog(home, R.string.confirm_stop_safety, "14789");
        waitFor(() -> server.last("/securitychecks/stop"));
        // Once the server clears active and a short idle has passed, the reopened tab must show
        // the switch off with Turn ON.
        waitFor(() -> !server.state.path("securitychecks").path("jdoe").path("active").asBoolean());
        idle(500);
        View tab = openSafetyTab(home).getView();
        assertFalse(((SwitchButton) tab.findViewById(R.id.sb_code)).isChecked());
        assertEquals("Turn ON", ((TextView) tab.findViewById(R.id.textView2)).getText().toString());
    }

    @Test
    public void threeWrongPatternsCloseTheStopDialogAndKeepTheCheck() {
        ActivityHome home = home();
        gpsFix(45.5017, -73.5673);
        startSafetyCheck(home, false);
        tap(openSafetyTab(home).getView().findViewById(R.id.switch_wrapper));
        // Three wrong patterns in a row end the attempt: a toast, the pattern dialog gone, no stop
        // request and the check still active on the server.
        for (int i = 0; i < 3; i++)
            drawOnPatternDialog(home, R.string.confirm_stop_safety, "1235");
        assertEquals("Wrong Pattern, safety check unchanged!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> find(home.getSupportFragmentManager(), DialogPattern.class) == null);
        idle(500);
        assertNull(server.last("/securitychecks/stop"));
        assertTrue(server.state.path("securitychecks").path("jdoe").path("active").asBoolean());
    }

    /** The switch and its label on the safety tab, opened anew. */
    private static void assertSafetySwitch(ActivityHome home, boolean on) {
        View tab = openSafetyTab(home).getView();
        assertEquals(on, ((SwitchButton) tab.findViewById(R.id.sb_code)).isChecked());
        // Label and switch move together: on shows Turn OFF and off shows Turn ON.
        assertEquals(on ? "Turn OFF" : "Turn ON", ((TextView) tab.findViewById(R.id.textView2)).getText().toString());
    }

    @Test
    public void aSafetyCheckTheServerDidNotStartStaysOff() {
        ActivityHome home = home();
        gpsFix(45.5017, -73.5673);
        tap(openSafetyTab(home).getView().findViewById(R.id.switch_wrapper));
        drawOnPatternDialog(home, R.string.create_safety_password, "14789");
        DialogTimePicker picker = shown(home, DialogTimePicker.class);
        ((TimePicker) picker.getView().findViewById(R.id.time_picker)).setCurrentHour(1);
        // The server is stopped after the interval is chosen but before it is confirmed, so the
        // switch must end up off.
        server.stop();
        tap(picker.getView().findViewById(R.id.ok_button));
        waitFor(() -> find(home.getSupportFragmentManager(), DialogPanicPager.class) == null);
        idle(1000);
        assertSafetySwitch(home, false);
    }

    @Test
    public void aSafetyCheckTheServerDidNotStopStaysOn() {
        ActivityHome home = home();
        gpsFix(45.5017, -73.5673);
        startSafetyCheck(home, false);
        // The server is stopped only after a successful start, so when the stop is tried the
        // switch must stay on.
        server.stop();
        tap(openSafetyTab(home).getView().findViewById(R.id.switch_wrapper));
        drawOnPatternDialog(home, R.string.confirm_stop_safety, "14789");
        waitFor(() -> find(home.getSupportFragmentManager(), DialogPanicPager.class) == null);
        idle(1000);
        assertSafetySwitch(home, true);
    }

    @Test
    public void aConfirmationTheServerDidNotGetAsksNothingMore() {
        ActivityHome home = home();
        gpsFix(45.5017, -73.5673);
        startSafetyCheck(home, false);
        // The server is stopped before the confirmation, and two seconds later no question about
        // stopping the check may be showing.
        server.stop();
        home.onNewIntent(new Intent("com.galvirio.android.cobalt.SECURITY_CHECK"));
        DialogOk ok = (DialogOk) waitFor(() -> dialog(home, "fragmentQuestionDialogConfirmSafety"));
        tap(ok.getView().findViewById(R.id.ok_button));
        drawOnPatternDialog(home, R.string.confirm_safety, "14789");
        idle(2000);
        assertNull(dialog(home, "fragmentOkDialogStopSafety"));
    }
}
