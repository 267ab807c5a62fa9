/*
 * Drives the incident screens of the home activity end to end: the drawer's Alert entry, the group
 * list, a plan's form, and the launch request that the test server records. Each test logs in,
 * taps views and dialogs, and reads the server's received requests and its shared state to check
 * what the app sent. The static helpers take the home activity or a view and are reused by other
 * tests in the package. Lookups are wrapped in waitFor because fragments, rows and requests appear
 * only after the UI or the network has caught up.
 */
package com.galvirio.android.cobalt;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.fragment.FragmentIncident;
import com.galvirio.android.cobalt.fragment.FragmentIncidentFormSelect;
import com.galvirio.android.cobalt.fragment.FragmentIncidentGroup;
import com.galvirio.android.cobalt.fragment.FragmentIncidentPlan;
import com.galvirio.android.cobalt.fragment.FragmentPatrol;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IncidentJobTest extends AppDriver {

    @Test
    public void launchesAnIncidentFromAPlanWithItsFormAndLocation() {
        ActivityHome home = loginJane();
        FragmentIncident incidents = openDrawerEntry(home, "Alert", FragmentIncident.class);
        RecyclerView groups = (RecyclerView) incidents.getView().findViewById(R.id.recycle_view_template);
        // The seeded server state has two groups, so two rows are expected before their texts are
        // read.
        waitFor(() -> groups.getChildCount() == 2);
        assertEquals("[Fire, Intrusion]", texts(groups, R.id.list_main_text).toString());

        // Row 0 is Fire; its group holds the single plan checked below.
        tapRow(groups, 0);
        FragmentIncidentGroup group = waitFor(() -> (FragmentIncidentGroup) shown(home, FragmentIncidentGroup.class));
        RecyclerView plans = (RecyclerView) group.getView().findViewById(R.id.recycle_view_template);
        waitFor(() -> plans.getChildCount() == 1);
        assertEquals("[Building evacuation]", texts(plans, R.id.list_main_text).toString());

        tap(plans.getChildAt(0));
        FragmentIncidentPlan plan = waitFor(() -> (FragmentIncidentPlan) shown(home, FragmentIncidentPlan.class));
        ((EditText) plan.getView().findViewById(0)).setText("[East] Lobby");
        tap(plan.getView().findViewById(2));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from zero, so 2 is March: the picked date is 2020-03-01.
        date.updateDate(2020, 2, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the date opens the time picker, which must be showing before getLatestDialog
        // is read again.
        idle(100);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);

        // the choices are picked after the date: the rebuilt form keeps the date and the text
        choose(home, plan, 3, 0, 1);
        choose(home, plan, 4, 0, 1);
        // The fragment is looked up again because each accepted choice can put a new plan fragment
        // in place of the one held before.
        plan = waitFor(() -> (FragmentIncidentPlan) shown(home, FragmentIncidentPlan.class));
        assertEquals("[High, Smoke, Flames]", texts((ViewGroup) plan.getView().findViewById(R.id.incident_form_holder), R.id.dialo_text).toString());

        LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled, the send button waits for a fix rather than opening the location
        // settings, so the location is simulated only after the tap.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tap(plan.getView().findViewById(R.id.button_send_incident));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.5);
        here.setLongitude(-73.6);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);

        // waitFor yields the request once the server has logged it, and its form fields and JSON
        // body are then checked one by one.
        StandInServer.Received launch = waitFor(() -> server.last("api/v1/launchincident"));
        assertEquals("5", launch.fields.get("incidentId"));
        assertEquals("10", launch.fields.get("planId"));
        assertEquals("-1", launch.fields.get("shift"));
        assertEquals("45.5", launch.fields.get("lat"));
        assertEquals("-73.6", launch.fields.get("lon"));
        assertEquals("EMP", launch.fields.get("alertType"));
        Calendar picked = Calendar.getInstance();
        // The picked time is built in local time and formatted in UTC, so 14:05 local on
        // 2020-03-01 becomes the UTC text the sent value must start with, followed by a colon and
        // the rest of the time.
        picked.set(2020, 2, 1, 14, 5);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonNode items = launch.body.get("formVariableItems");
        // Five form fields exist but only four items are sent: field 102, left blank, has none.
        assertEquals(4, items.size());
        assertEquals("[\"[East] Lobby\"]", valueOf(items, "101"));
        assertNull(valueOf(items, "102"));
        assertTrue(valueOf(items, "103").startsWith("[\"" + utc.format(picked.getTime()) + ":"));
        assertEquals("[\"High\"]", valueOf(items, "104"));
        assertEquals("[\"Smoke\",\"Flames\"]", valueOf(items, "105"));

        waitFor(() -> shown(home, FragmentPatrol.class));
        assertTrue(ShadowToast.showedToast("Done!"));
        // After a launch the app returns to the patrol screen with an empty back stack.
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** No groups: the empty view reloads; pulling again with the same timestamp keeps the list without fetching it. */
    @Test
    public void emptyGroupListReloadsAndAnUnchangedTimestampKeepsTheList() {
        // The test edits the server's shared state directly: the seeded groups are copied, then
        // removed so the first fetch returns none, then put back before the reload.
        ArrayNode groups = (ArrayNode) server.state.get("incidenttemplates").get("groups");
        JsonNode seeded = groups.deepCopy();
        groups.removeAll();
        ActivityHome home = loginJane();
        FragmentIncident incidents = openDrawerEntry(home, "Alert", FragmentIncident.class);
        RecyclerView list = (RecyclerView) incidents.getView().findViewById(R.id.recycle_view_template);
        // With no groups the list's only child is the empty view, and tapping it reloads.
        TextView empty = waitFor(() -> (TextView) list.getChildAt(0));
        waitFor(() -> server.last("api/v1/incidenttemplates") != null);
        // The pause lets the fetched empty result reach the list before its text is checked.
        idle(300);
        assertEquals("Nothing to show. Tap to refresh.", empty.getText().toString());

        groups.addAll((ArrayNode) seeded);
        // Raising the template timestamp makes the app fetch the templates again on the tap.
        server.state.with("timestamps").put("INCIDENT_TEMPLATE_FLAG", 1500000099);
        tap(empty);
        waitFor(() -> texts(list, R.id.list_main_text).size() == 2);

        pullToRefresh((SwipeRefreshLayout) incidents.getView().findViewById(R.id.swipeContainer));
        // The third pingupdate request is the one sent by the pull; incidenttemplates must still
        // have been fetched only twice, since the timestamp did not change after the tap.
        waitFor(() -> count("api/v1/pingupdate") == 3);
        idle(300);
        assertEquals("[Fire, Intrusion]", texts(list, R.id.list_main_text).toString());
        assertEquals(2, count("api/v1/incidenttemplates"));
    }

    /** Location turned off and the settings screen refused: the app closes and sends nothing. */
    @Test
    public void refusingTheLocationSettingsClosesTheAppWithoutLaunching() {
        ActivityHome home = loginJane();
        FragmentIncidentPlan plan = openIntrusionPlan(home);

        LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(plan.getView().findViewById(R.id.button_send_incident));
        Intent settings = waitFor(() -> shadowOf(home).getNextStartedActivityForResult()).intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Cancelling the settings screen makes the activity finish, and no launch request reaches
        // the server.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());
        assertNull(server.last("api/v1/launchincident"));
    }

    /** A file attached to the plan's form, removed, then another: the new file shows. */
    @Test
    public void aRemovedAttachmentMakesWayForTheNextFile() throws Exception {
        ActivityHome home = loginJane();
        FragmentIncidentPlan plan = openIntrusionPlan(home);
        ViewGroup form = (ViewGroup) plan.getView().findViewById(R.id.incident_form_holder);

        attach(home, plan, "first.jpg");
        tap(form.findViewById(R.id.delete_attach));
        // After the delete the form holds no attachment row, so the next attach can only succeed
        // if that row was cleared.
        assertNull(form.findViewById(R.id.delete_attach));
        attach(home, plan, "second.jpg");
    }

    /** Picks a picture from the plan's add button and waits for its row at the top of the form. */
    private static void attach(ActivityHome home, FragmentIncidentPlan plan, String name) throws Exception {
        tap(plan.getView().findViewById(R.id.add_item));
        // The upload fragment is found by its tag once its view exists, and its upload button
        // starts the picker activity.
        tap(waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("FRAGMENT_UPLOAD_FILE").getView()).findViewById(R.id.upload_file));
        Intent picker = waitFor(() -> shadowOf(home).getNextStartedActivityForResult()).intent;
        File file = new File(app().getFilesDir(), name);
        // An empty file in the app's files dir is enough for the picker's result.
        new FileOutputStream(file).close();
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ViewGroup form = (ViewGroup) plan.getView().findViewById(R.id.incident_form_holder);
        // The picked file's row is expected as the first child of the form holder, with its delete
        // button.
        waitFor(() -> form.getChildAt(0).findViewById(R.id.delete_attach) != null);
    }

    /** Opens the single or multiple choice form at index and taps the given options, then accepts. */
    private static void choose(ActivityHome home, FragmentIncidentPlan plan, int index, int... options) {
        tap(plan.getView().findViewById(index));
        FragmentIncidentFormSelect select = waitFor(() -> (FragmentIncidentFormSelect) shown(home, FragmentIncidentFormSelect.class));
        ViewGroup rows = (ViewGroup) select.getView().findViewById(R.id.incident_form_select);
        // Option rows sit at every second child of the list, so options 0 and 1 tap children 0 and
        // 2.
        for (int option : options) tap(rows.getChildAt(option * 2));
        tap(select.getView().findViewById(R.id.button_accept_form));
    }

    /**
     * Returns the JSON text of the val of the item whose variableId matches, such as ["High"], or
     * null when no item has that id.
     */
    static String valueOf(JsonNode items, String id) {
        for (JsonNode item : items)
            if (item.path("variableId").asText().equals(id)) return item.get("val").toString();
        return null;
    }

    static int count(String path) {
        int n = 0;
        // The count is taken while holding the received list's lock so it runs over one consistent
        // state of the list.
        synchronized (server.received) {
            for (StandInServer.Received r : server.received) if (r.path.equals(path)) n++;
        }
        return n;
    }

    /** Taps the drawer entry titled title and waits for its screen. */
    static <F extends Fragment> F openDrawerEntry(ActivityHome home, String title, Class<F> type) {
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer_child);
        // The drawer's adapter is set after login completes, so entries are read only once it
        // exists.
        waitFor(() -> drawer.getAdapter() != null);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            if (title.equals(drawer.getAdapter().getItem(i))) drawer.performItemClick(drawer.getChildAt(i), i, i);
        // Clicks every entry whose text equals title, then waits for the screen of the given type.
        return waitFor(() -> type.cast(shown(home, type)));
    }

    /**
     * Returns null until the content frame holds a resumed fragment of that type with a view,
     * which keeps waitFor polling until the screen has really opened.
     */
    static Fragment shown(ActivityHome home, Class<? extends Fragment> type) {
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return type.isInstance(f) && f.isResumed() && f.getView() != null ? f : null;
    }

    /**
     * Collects, for each direct child, the TextView with that id, either the child itself or one
     * inside it; an empty text falls back to its hint, and a missing hint reads "null".
     */
    static List<String> texts(ViewGroup parent, int id) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            TextView t = (TextView) (v.getId() == id ? v : v.findViewById(id));
            if (t != null) result.add(t.getText().length() > 0 ? t.getText().toString() : String.valueOf(t.getHint()));
        }
        return result;
    }

    /** A finger tap on the row at position, as the BRVAH click listener watches for. */
    static void tapRow(RecyclerView list, int position) {
        // Waits for the holder of that adapter position, then presses at the centre of its item
        // view, in the list's coordinates.
        View row = waitFor(() -> list.findViewHolderForAdapterPosition(position)).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down with no move between, which the list takes as a
        // click rather than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(200);
    }

    /**
     * Drags down from the top of the list until the spinner lets go. Views are never drawn here, so
     * the spinner's settle animation cannot end by itself: its end is signalled as drawing would.
     */
    static void pullToRefresh(SwipeRefreshLayout layout) {
        float x = layout.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Thirty moves of 20 px take the finger from y 10 down to 600, far enough to pass the
        // refresh trigger, and the up comes at 700 ms.
        for (int y = 20; y <= 600; y += 20)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        assertTrue(layout.isRefreshing());
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i).getAnimation() != null)
                ReflectionHelpers.callInstanceMethod(layout.getChildAt(i), "onAnimationEnd");
        idle(100);
    }

    /** Alert, the Intrusion group, its first plan. */
    private static FragmentIncidentPlan openIntrusionPlan(ActivityHome home) {
        FragmentIncident incidents = openDrawerEntry(home, "Alert", FragmentIncident.class);
        RecyclerView groups = (RecyclerView) incidents.getView().findViewById(R.id.recycle_view_template);
        waitFor(() -> groups.getChildCount() == 2);
        // Row 1 is the Intrusion group; its first plan is opened.
        tapRow(groups, 1);
        FragmentIncidentGroup group = waitFor(() -> (FragmentIncidentGroup) shown(home, FragmentIncidentGroup.class));
        RecyclerView plans = (RecyclerView) group.getView().findViewById(R.id.recycle_view_template);
        tap(waitFor(() -> plans.getChildAt(0)));
        return waitFor(() -> (FragmentIncidentPlan) shown(home, FragmentIncidentPlan.class));
    }
}
