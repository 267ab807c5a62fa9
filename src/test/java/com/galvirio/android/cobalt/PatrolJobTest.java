/*
 * Drives the logged-in home screen through patrol scenarios under Robolectric, checking both the
 * views and what the server recorded. Each test logs in, opens a drawer screen, taps buttons and
 * dialogs, and feeds simulated GPS fixes and NFC tag intents. The server's request log and JSON
 * state are read back through last, count, shift and points. Most scan, fix and upload steps come
 * after logIn, patrolScreen, startPatrol and waitRunning, because they need a running patrol. The
 * activity controller and the optional service controller are kept in fields, which leave() tears
 * down after each test.
 */
package com.galvirio.android.cobalt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.activity.ActivityLogin;
import com.galvirio.android.cobalt.fragment.FragmentIncident;
import com.galvirio.android.cobalt.fragment.FragmentPatrol;
import com.galvirio.android.cobalt.fragment.FragmentPatrolManager;
import com.galvirio.android.cobalt.services.PatrolService;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits from AppDriver the server object, app(), tap, type, idle, waitFor, dialog and the login
 * helpers that are called here without qualification.
 */
public class PatrolJobTest extends AppDriver {

    /**
     * Tag serial that the server state uses for the lobby door; lobby() matches marker titles
     * against it, and recorded points carry it as their nfc value. It is LOBBY_ID's bytes written
     * as lowercase hex separated by colons.
     */
    static final String LOBBY = "04:a1:b2:c3:d4:e5:f6";
    /**
     * Set by logIn and replaced in nfcTurnedOffOrMissingIsReported; scan() delivers its intents
     * through it, and leave() shuts down whichever controller is current.
     */
    private ActivityController<ActivityHome> controller;
    /**
     * Only patrolServiceRecordsThePathShownOnTheMap builds this; it stays null in every other
     * test.
     */
    private ServiceController<PatrolService> service;

    @After
    public void leave() {
        // Either controller is still null when a test fails or ends before creating it, so each is
        // checked before teardown.
        if (service != null) service.destroy();
        if (controller != null) controller.pause().stop().destroy();
    }

    /** AppDriver.login, keeping the home screen's controller for tag intents and restarts; GPS is on. */
    private ActivityHome logIn(String user, String password) {
        // GPS must be enabled before a patrol can start; startRefusedWithGpsOffOrNoClient switches
        // it off afterwards to check the refusal.
        gps(true);
        // Declaring the NFC feature and enabling the default adapter makes the home screen find
        // NFC available; the last test undoes both to check the status dialog.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app())).setEnabled(true);
        ActivityLogin login = openLogin();
        type(login, R.id.orgid, "ACME");
        type(login, R.id.email, user);
        type(login, R.id.password, password);
        tap(login.findViewById(R.id.button_login));
        // The lock view appears only after the login response arrives, so waitFor polls
        // findLockView until it returns the view, and then the pattern is drawn on it.
        drawPattern(waitFor(() -> findLockView(login)), "1235");
        // The home activity is built from the intent the login flow started, so it receives
        // whatever extras that flow attached; setup() runs it through create, start and resume.
        controller = Robolectric.buildActivity(ActivityHome.class, nextStarted()).setup();
        return controller.get();
    }

    private static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void gps(boolean on) {
        // The shadow's provider flag is what isProviderEnabled reports to the app for
        // GPS_PROVIDER.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** A moving, accurate GPS fix, a little more than a second after the last one. */
    private static void fix(double lat, double lon) {
        // Idling the main looper for 1100 ms runs pending tasks and advances SystemClock. Each fix
        // is therefore stamped more than a second after the previous one; three fixes in a row are
        // about 1.1 s apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(5);
        fix.setSpeed(1);
        fix.setTime(System.currentTimeMillis());
        // The shadow hands the fix to the location listeners registered with it, with 5 m accuracy
        // and 1 m/s speed.
        shadowOf(locationManager()).simulateLocation(fix);
    }

    private static <F extends Fragment> F openDrawerEntry(ActivityHome home, int index, Class<F> type) {
        // The entry is chosen by the title at that index of role_list and matched against the
        // adapter's items, so it works whatever row the title occupies.
        String title = home.getResources().getStringArray(R.array.role_list)[index];
        ListView list = (ListView) home.findViewById(R.id.left_drawer_child);
        // Every row whose item equals the title is clicked; its position is passed as both
        // position and id.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (title.equals(list.getAdapter().getItem(i))) list.performItemClick(list.getChildAt(i), i, i);
        // Returning null while no fragment of the requested type is resumed keeps waitFor polling
        // until the screen has finished its transaction.
        return waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.isResumed()) return type.cast(f);
            return null;
        });
    }

    private static FragmentPatrol patrolScreen(ActivityHome home) {
        // Index 4 of role_list is the entry that opens the patrol screen.
        FragmentPatrol patrol = openDrawerEntry(home, 4, FragmentPatrol.class);
        // Waits for the screen's current-shift request to reach the server, then idles 300 ms so
        // the response can fill the views before tests read them.
        waitFor(() -> server.last("api/v1/getcurrentshift"));
        idle(300);
        return patrol;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View dialogView(ActivityHome home, String tag) {
        // The dialog must be both present and resumed before its view is returned, so callers get
        // a laid-out view; until then waitFor keeps polling.
        return waitFor(() -> dialog(home, tag) != null && dialog(home, tag).isResumed() ? dialog(home, tag).getView() : null);
    }

    private static void answerOk(ActivityHome home, String tag) {
        tap(dialogView(home, tag).findViewById(R.id.ok_button));
    }

    private static MapboxMap map(FragmentPatrol patrol) {
        // getMapAsync hands the map to a callback; the one-element array carries it out of the
        // lambda, which can capture only effectively final locals.
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) patrol.getView().findViewById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        return waitFor(() -> map[0]);
    }

    private static Marker lobby(MapboxMap map) {
        // The first marker titled LOBBY wins, and null comes back when none has that title yet.
        for (Marker marker : map.getMarkers()) if (marker.getTitle().equals(LOBBY)) return marker;
        return null;
    }

    private static int count(String path) {
        int n = 0;
        // Iterates a copy of the received list, so requests appended while counting do not change
        // the list under the loop.
        for (server.StandInServer.Received r : new ArrayList<>(server.received)) if (r.path.equals(path)) n++;
        return n;
    }

    private static JsonNode shift(String user) {
        // path() yields a missing node rather than null when the user has no shift, which
        // startsAndStopsTheScheduledPatrol checks with isMissingNode.
        return server.state.path("shifts").path(user);
    }

    private static List<JsonNode> points(String user) {
        List<JsonNode> points = new ArrayList<>();
        // A missing node iterates as empty, so a user with no recorded points gives an empty list
        // instead of failing.
        for (JsonNode p : server.state.path("points").path(user)) points.add(p);
        return points;
    }

    /** Start patrol → OK on the question. */
    private static void startPatrol(ActivityHome home, FragmentPatrol patrol) {
        // Before a patrol runs, the notify button starts one. The question dialog must show
        // start_a_patrol, and OK confirms it; for a user without a scheduled patrol, OK leads on
        // to the client choice.
        tap(patrol.getView().findViewById(R.id.button_notify));
        assertEquals(home.getString(R.string.start_a_patrol), text(dialogView(home, "fragmentQuestion"), R.id.dialo_text));
        answerOk(home, "fragmentQuestion");
    }

    private static void waitRunning(ActivityHome home, FragmentPatrol patrol) {
        // The notify button's label turning into stop_patrol is taken as the sign that the patrol
        // is running.
        waitFor(() -> home.getString(R.string.stop_patrol).equals(text(patrol.getView(), R.id.button_notify)));
    }

    /** A tag held to the phone while the app is in front: the foreground dispatch's intent. */
    private void scan(byte[] id) {
        // Tag has no public constructor, so the hidden createMockTag factory is called by
        // reflection. It gets the id bytes, one technology marked NfcA, an empty extras bundle and
        // a zero long.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, id), ClassParameter.from(int[].class, new int[]{1 /* NfcA */}),
                ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}), ClassParameter.from(long.class, 0L));
        // newIntent delivers ACTION_TAG_DISCOVERED through onNewIntent, as foreground dispatch
        // would, carrying the tag and its raw id.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, id));
        // 400 ms lets the dialog and the server requests that the scan triggers run before the
        // caller checks them.
        idle(400);
    }

    /**
     * Same bytes as LOBBY, so scanning this id hits the registered lobby tag.
     */
    private static final byte[] LOBBY_ID = {0x04, (byte) 0xa1, (byte) 0xb2, (byte) 0xc3, (byte) 0xd4, (byte) 0xe5, (byte) 0xf6};

    @Test
    public void patrolScreenShowsTheScheduledPatrolItsTagsAndTheMap() {
        // With the default zone set to UTC, the shift hours shown as 22:00 - 06:00 do not depend
        // on the host machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Two points walked on patrol 11 are seeded before login so the screen's fetch returns
        // them. They are drawn as the orange polyline, whose second point has latitude 45.4996.
        ArrayNode walked = server.state.with("points").putArray("bsmith");
        walked.addObject().put("patrolId", 11).put("latitude", 45.4993).put("longitude", -73.5584);
        walked.addObject().put("patrolId", 11).put("latitude", 45.4996).put("longitude", -73.5581);
        ActivityHome home = logIn("bsmith", "cobalt-bsmith");
        FragmentPatrol patrol = patrolScreen(home);
        View view = patrol.getView();
        assertEquals("Night round - Harbor Plaza", text(view, R.id.patrol_label));
        assertEquals("Thursday", text(view, R.id.patrol_schedule));
        assertEquals("22:00 - 06:00", text(view, R.id.day_schedule));
        assertEquals(home.getString(R.string.start_patrol), text(view, R.id.button_notify));

        MapboxMap map = map(patrol);
        waitFor(() -> map.getMarkers().size() == 2);
        Marker lobby = lobby(map);
        // The marker position must keep seven decimals of the tag's stored latitude, hence the
        // 1e-7 tolerance.
        assertEquals(45.4993668, lobby.getPosition().getLatitude(), 1e-7);
        View info = lobby.getInfoWindow();
        assertEquals("Lobby door", text(info, R.id.nfc_tag_title));
        assertEquals("Main entrance", text(info, R.id.nfc_tag_description));
        Polyline path = waitFor(() -> map.getPolylines().isEmpty() ? null : map.getPolylines().get(0));
        assertEquals(Color.parseColor("#FF6E38"), path.getColor());
        assertEquals(45.4996, path.getPoints().get(1).getLatitude(), 1e-9);

        // The fetch count is taken before the refresh menu is clicked, so the wait passes only
        // when refresh issues a new current-shift request.
        int fetches = count("api/v1/getcurrentshift");
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        waitFor(() -> count("api/v1/getcurrentshift") > fetches);

        View thumbnail = view.findViewById(R.id.fill_map), close = view.findViewById(R.id.add_item);
        // The map's click listener is read from its private field and called directly with the
        // marker's position, instead of simulating a touch on the map.
        MapboxMap.OnMapClickListener tapMap = ReflectionHelpers.getField(map, "mOnMapClickListener");
        tapMap.onMapClick(lobby.getPosition());
        idle(600);
        // Tapping the map expands it: the thumbnail is hidden and the close button shows; tapping
        // close restores the thumbnail.
        assertEquals(View.INVISIBLE, thumbnail.getVisibility());
        assertTrue(close.isShown());
        tap(close);
        idle(600);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        tapMap.onMapClick(lobby.getPosition());
        idle(600);
        // The second expansion is undone by the back key instead of the close button, with the
        // same result.
        home.onBackPressed();
        idle(600);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
    }

    @Test
    public void startsAndStopsTheScheduledPatrol() {
        ActivityHome home = logIn("bsmith", "cobalt-bsmith");
        FragmentPatrol patrol = patrolScreen(home);
        startPatrol(home, patrol);
        waitRunning(home, patrol);
        // Starting reports type start to changeshiftstatus, and the server's shift for the user
        // gains a starteddate.
        assertEquals("start", server.last("api/v1/changeshiftstatus").fields.get("type"));
        assertTrue(shift("bsmith").path("starteddate").isTextual());
        // The timer starts near zero; any seconds digit from 0 to 9 is accepted to allow for time
        // spent in the wait.
        assertTrue(text(patrol.getView(), R.id.timer).matches("00:00:0\\d"));
        // A PatrolService start with the startforeground action must have been issued, and the
        // picture menu item appears while the patrol runs.
        assertEquals("com.galvirio.android.cobalt.patrolservice.action.startforeground", nextPatrolService().getAction());
        assertTrue(home.getToolbar().getMenu().findItem(R.id.action_take_picture).isVisible());
        while (shadowOf(app()).getNextStoppedService() != null) ;

        // The stopped-service log was drained just above, so the stopped service read at the end
        // can only come from this stop.
        tap(patrol.getView().findViewById(R.id.button_notify));
        assertEquals(home.getString(R.string.stop_a_patrol), text(dialogView(home, "fragmentQuestion"), R.id.dialo_text));
        answerOk(home, "fragmentQuestion");
        // Once stopped, the schedule text falls back to start_custom_patrol, the server receives
        // type end and the user's shift is gone from its state.
        waitFor(() -> home.getString(R.string.start_custom_patrol).equals(text(patrol.getView(), R.id.patrol_schedule)));
        assertEquals("end", server.last("api/v1/changeshiftstatus").fields.get("type"));
        assertTrue(shift("bsmith").isMissingNode());
        assertEquals(PatrolService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void startsAManualPatrolForTheChosenClient() {
        ActivityHome home = logIn("jdoe", "cobalt-jdoe");
        FragmentPatrol patrol = patrolScreen(home);
        // jdoe has no scheduled patrol, so the screen offers a custom patrol and shows
        // no_scheduled_patrol.
        assertEquals(home.getString(R.string.start_custom_patrol), text(patrol.getView(), R.id.patrol_schedule));
        assertEquals(home.getString(R.string.no_scheduled_patrol), text(patrol.getView(), R.id.day_schedule));
        startPatrol(home, patrol);

        ListView clients = (ListView) dialogView(home, "typeSelectClient").findViewById(R.id.listview);
        // The client dialog fills its list asynchronously; the wait for two rows ensures that row
        // 1, GRC Tower, exists before it is checked and tapped.
        waitFor(() -> clients.getChildCount() == 2);
        assertEquals("GRC Tower", text(clients.getChildAt(1), R.id.dialo_text));
        tap(clients.getChildAt(1).findViewById(R.id.dialo_text));
        answerOk(home, "typeSelectClient");

        waitRunning(home, patrol);
        // Choosing a client creates a shift instead of changing a scheduled one. The request
        // carries id 2 and the client name as type, and its generated name ending in " Patrol"
        // becomes the screen's label.
        server.StandInServer.Received created = server.last("api/v1/createshift");
        assertEquals("2", created.fields.get("id"));
        assertEquals("GRC Tower", created.fields.get("type"));
        assertTrue(created.fields.get("name").endsWith(" Patrol"));
        assertEquals(created.fields.get("name"), text(patrol.getView(), R.id.patrol_label));
    }

    @Test
    public void startRefusedWithGpsOffOrNoClient() {
        ActivityHome home = logIn("jdoe", "cobalt-jdoe");
        FragmentPatrol patrol = patrolScreen(home);
        // With GPS off, starting shows the turn_on_gps toast and opens location settings, and no
        // client list is requested.
        gps(false);
        startPatrol(home, patrol);
        assertEquals(home.getString(R.string.turn_on_gps), ShadowToast.getTextOfLatestToast());
        Intent settings = waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertNull(server.last("api/v1/listofclients"));

        gps(true);
        startPatrol(home, patrol);
        View selection = dialogView(home, "typeSelectClient");
        // OK with no client selected must not create a shift.
        tap(selection.findViewById(R.id.ok_button));
        idle(300);
        assertNull(server.last("api/v1/createshift"));

        // An empty clients array on the server makes the start show no_client_available, again
        // without creating a shift.
        server.state.putArray("clients");
        startPatrol(home, patrol);
        waitFor(() -> home.getString(R.string.no_client_available).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.last("api/v1/createshift"));
    }

    @Test
    public void scanningTagsDuringThePatrolCountsEachScanOnce() {
        ActivityHome home = logIn("bsmith", "cobalt-bsmith");
        FragmentPatrol patrol = patrolScreen(home);
        startPatrol(home, patrol);
        waitRunning(home, patrol);
        // The fix is placed at the lobby tag's coordinates before scanning; no NFC status dialog
        // appears because NFC is on.
        fix(45.4993668, -73.5584208);
        assertNull(dialog(home, "FRAGMENT_NFC_DIALOG_STATUS"));

        // An id the server does not know opens the nfcNotRegistered dialog.
        scan(new byte[]{0x04, 0x55, 0x66, 0x77});
        assertEquals("Tag not registered, contact your supervisor", text(dialogView(home, "nfcNotRegistered"), R.id.dialo_text));

        scan(LOBBY_ID);
        // The lobby scan is counted as (1). The marker icon switches to tag_selected_pin, read
        // through the icon's private drawable field, and a point with the tag's serial and patrol
        // 11 is recorded.
        assertEquals("Lobby door  (1)", text(dialogView(home, "acceptNfc"), R.id.dialo_text));
        Drawable pin = ReflectionHelpers.getField(lobby(map(patrol)).getIcon(), "mDrawable");
        assertEquals(R.drawable.tag_selected_pin, shadowOf(pin).getCreatedFromResId());
        JsonNode point = waitFor(() -> points("bsmith").isEmpty() ? null : points("bsmith").get(0));
        assertEquals(LOBBY, point.findValue("nfc").asText());
        assertEquals(11, point.findValue("patrolId").asInt());

        // After a stop and restart of the home activity, the next scan must show (2). The count
        // survives the restart, and each scan adds exactly one.
        controller.pause().stop().restart().resume();
        idle(500);
        scan(LOBBY_ID);
        waitFor(() -> "Lobby door  (2)".equals(text(dialogView(home, "acceptNfc"), R.id.dialo_text)));
    }

    /** A tag scanned before any fix, then another screen: the gone patrol screen's fallback never fires. */
    @Test
    public void leavingThePatrolWhileATagWaitsForAFix() {
        ActivityHome home = logIn("bsmith", "cobalt-bsmith");
        FragmentPatrol patrol = patrolScreen(home);
        startPatrol(home, patrol);
        waitRunning(home, patrol);
        // The tag is scanned and accepted before any fix, then the incident screen (index 2)
        // replaces the patrol screen.
        scan(LOBBY_ID);
        answerOk(home, "acceptNfc");
        openDrawerEntry(home, 2, FragmentIncident.class);
        // 19 s of main-looper time runs any delayed tasks posted up to then; none may record a
        // point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(points("bsmith").isEmpty());
    }

    @Test
    public void patrolServiceRecordsThePathShownOnTheMap() {
        ActivityHome home = logIn("bsmith", "cobalt-bsmith");
        FragmentPatrol patrol = patrolScreen(home);
        startPatrol(home, patrol);
        waitRunning(home, patrol);
        Intent start = nextPatrolService();
        // The service is created from the intent the screen started and given a start command, so
        // it receives the fixes that follow.
        service = Robolectric.buildService(PatrolService.class, start).create().startCommand(0, 1);

        fix(45.49930, -73.55840);
        fix(45.49940, -73.55850);
        fix(45.49950, -73.55860);
        // Each of the three fixes must become a point tagged with patrol 11.
        waitFor(() -> points("bsmith").size() == 3);
        for (JsonNode p : points("bsmith")) assertEquals(11, p.findValue("patrolId").asInt());

        MapboxMap map = map(patrol);
        // The live path is the yellow polyline. The wait lasts until it holds at least the three
        // fixes, and its last point must be the latest fix, latitude 45.4995.
        Polyline live = waitFor(() -> {
            for (Polyline line : map.getPolylines())
                if (line.getColor() == Color.parseColor("#F8CE13") && line.getPoints().size() >= 3) return line;
            return null;
        });
        assertEquals(45.49950, live.getPoints().get(live.getPoints().size() - 1).getLatitude(), 1e-9);
    }

    @Test
    public void attachesAPhotoWithACommentToTheRunningPatrol() throws Exception {
        ActivityHome home = logIn("bsmith", "cobalt-bsmith");
        FragmentPatrol patrol = patrolScreen(home);
        startPatrol(home, patrol);
        waitRunning(home, patrol);
        fix(45.4994, -73.5583);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        camera.activityInfo.packageName = camera.activityInfo.applicationInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registering a camera activity for ACTION_IMAGE_CAPTURE lets the app's capture intent
        // resolve; the Pictures directory is created for the output file.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();

        shadowOf(home).clickMenuItem(R.id.action_take_picture);
        tap(dialogView(home, "FRAGMENT_UPLOAD_FILE").findViewById(R.id.send_picture));
        Intent capture = startedForResult(home, MediaStore.ACTION_IMAGE_CAPTURE);
        // The test plays the camera by writing a few bytes to the path given in EXTRA_OUTPUT.
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        // the screen goes off and on twice while the photo uploads (the server holds its answer)
        synchronized (server) {
            // The result is delivered and the screen cycled while this thread holds the server's
            // monitor. The loading dialog must still be added after both pause and resume cycles.
            shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
            controller.pause().resume();
            controller.pause().resume();
            assertTrue(dialog(home, "fragmentDialogLoading").isAdded());
        }

        View comment = dialogView(home, "DialogInput");
        ((EditText) comment.findViewById(R.id.dialog_edit_text_multi)).setText("Broken window");
        tap(comment.findViewById(R.id.ok_button));
        waitFor(() -> "Media sent!".equals(ShadowToast.getTextOfLatestToast()));
        // The attachment must point at the last uploaded file and at shift 11, carry the comment
        // and type image, and the recorded point's fileId must equal the attachment's id.
        int fileId = server.state.path("files").get(server.state.path("files").size() - 1).path("id").asInt();
        JsonNode attachment = server.state.path("attachments").get(0);
        assertEquals("11", attachment.path("shift").asText());
        assertEquals(String.valueOf(fileId), attachment.path("attachment").asText());
        assertEquals("Broken window", attachment.path("comment").asText());
        assertEquals("image", attachment.path("type").asText());
        JsonNode point = waitFor(() -> points("bsmith").isEmpty() ? null : points("bsmith").get(0));
        assertEquals(attachment.path("id").asInt(), point.findValue("fileId").asInt());
    }

    @Test
    public void attachesATextReportAndRefusesFilesThatAreNotPictures() throws Exception {
        ActivityHome home = logIn("bsmith", "cobalt-bsmith");
        FragmentPatrol patrol = patrolScreen(home);
        startPatrol(home, patrol);
        waitRunning(home, patrol);
        fix(45.4994, -73.5583);

        shadowOf(home).clickMenuItem(R.id.action_take_picture);
        tap(dialogView(home, "FRAGMENT_UPLOAD_FILE").findViewById(R.id.upload_file));
        Intent picker = startedForResult(home, Intent.ACTION_GET_CONTENT);
        File pdf = new File(app().getFilesDir(), "routes.pdf");
        new FileOutputStream(pdf).close();
        // A picked file that is not a picture is refused with a toast and never uploaded.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        assertEquals("Support only picture", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("api/v1/upload"));

        shadowOf(home).clickMenuItem(R.id.action_take_picture);
        tap(dialogView(home, "FRAGMENT_UPLOAD_FILE").findViewById(R.id.upload_text));
        // Cancelling the text input shows the cancelled toast and sends nothing.
        tap(dialogView(home, "DialogInput").findViewById(R.id.cancel_button));
        assertEquals(home.getString(R.string.cancelled), ShadowToast.getTextOfLatestToast());

        shadowOf(home).clickMenuItem(R.id.action_take_picture);
        tap(dialogView(home, "FRAGMENT_UPLOAD_FILE").findViewById(R.id.upload_text));
        View comment = dialogView(home, "DialogInput");
        ((EditText) comment.findViewById(R.id.dialog_edit_text_multi)).setText("All quiet on floor 2");
        tap(comment.findViewById(R.id.ok_button));
        waitFor(() -> "Media sent!".equals(ShadowToast.getTextOfLatestToast()));
        JsonNode attachment = server.state.path("attachments").get(0);
        // Only the final text report reaches the server. It has no file, shown as attachment -1,
        // and type text, which shows the refused file and the cancel created nothing.
        assertEquals(1, server.state.path("attachments").size());
        assertEquals("-1", attachment.path("attachment").asText());
        assertEquals("All quiet on floor 2", attachment.path("comment").asText());
        assertEquals("text", attachment.path("type").asText());
    }

    @Test
    public void managerRegistersANewTagWhereItIsScanned() {
        ActivityHome home = logIn("jdoe", "cobalt-jdoe");
        // Index 5 of role_list opens the tag manager; the fix comes first so the new tag gets its
        // position.
        openDrawerEntry(home, 5, FragmentPatrolManager.class);
        fix(45.5001, -73.5602);
        scan(new byte[]{0x04, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f});
        View name = dialogView(home, "FRAGMENT_NFC_DIALOG");
        assertEquals(home.getString(R.string.set_tag_name), text(name, R.id.label_dialog));
        ((EditText) name.findViewById(R.id.dialog_edit_text)).setText("Roof hatch");
        tap(name.findViewById(R.id.ok_button));

        // The new tag is sent with the scanned bytes as colon-separated hex, the typed name, and
        // the fix's coordinates as strings; success shows the Register toast.
        server.StandInServer.Received created = waitFor(() -> server.last("api/v1/createnfctag"));
        assertEquals("04:0a:0b:0c:0d:0e:0f", created.fields.get("serial"));
        assertEquals("Roof hatch", created.fields.get("name"));
        assertEquals("45.5001", created.fields.get("lat"));
        assertEquals("-73.5602", created.fields.get("lon"));
        waitFor(() -> "Register".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nfcTurnedOffOrMissingIsReported() {
        ActivityHome home = logIn("jdoe", "cobalt-jdoe");
        // With the adapter disabled, the manager screen shows the Turn ON NFC status dialog and
        // the turn_nfc_on toast.
        shadowOf(NfcAdapter.getDefaultAdapter(app())).setEnabled(false);
        openDrawerEntry(home, 5, FragmentPatrolManager.class);
        assertEquals("Turn ON NFC", text(dialogView(home, "FRAGMENT_NFC_DIALOG_STATUS"), R.id.dialo_text));
        assertTrue(ShadowToast.showedToast(home.getString(R.string.turn_nfc_on)));

        ShadowNfcAdapter.setNfcHardwareExists(false);
        // Once NFC hardware is removed, the activity is rebuilt from the same intent to show NFC
        // Not Supported. The field is replaced so leave() tears down the new controller rather
        // than the destroyed one.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(ActivityHome.class, home.getIntent()).setup();
        assertEquals("NFC Not Supported", text(dialogView(controller.get(), "FRAGMENT_NFC_DIALOG_STATUS"), R.id.dialo_text));
        assertTrue(ShadowToast.showedToast(home.getString(R.string.nfc_not_supported)));
    }

    private static Intent startedForResult(ActivityHome home, String action) {
        return waitFor(() -> {
            // Started-for-result entries with other actions are consumed and skipped; null keeps
            // waitFor polling until one with the wanted action appears.
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            while (started != null && !action.equals(started.intent.getAction()))
                started = shadowOf(home).getNextStartedActivityForResult();
            return started == null ? null : started.intent;
        });
    }

    private static Intent nextPatrolService() {
        return waitFor(() -> {
            // Services of other classes are taken off the started list and discarded until a
            // PatrolService start appears; null keeps waitFor polling.
            Intent i = shadowOf(app()).getNextStartedService();
            while (i != null && !i.getComponent().getClassName().equals(PatrolService.class.getName()))
                i = shadowOf(app()).getNextStartedService();
            return i;
        });
    }
}
