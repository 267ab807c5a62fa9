/*
 * Drives the mobile plan screens, their file downloads for online and offline use, and the visitor
 * log with its signatures, through the home activity. Plans are reached from the drawer, then a
 * category, then a row; file plans start download services that the tests run by hand, then open
 * the stored file through the app's content provider. The visitor tests read rows from the list
 * and records from the database, add visitors through the form and remove them with a swipe across
 * the row. Services started by the app queue up in Robolectric, so helpers drain that queue before
 * a tap to see only what the tap starts.
 */
package com.galvirio.android.cobalt;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.activity.ActivityLogin;
import com.galvirio.android.cobalt.dao.GenericDAO;
import com.galvirio.android.cobalt.dao.VFSContentProvider;
import com.galvirio.android.cobalt.entity.EntityGuess;
import com.galvirio.android.cobalt.entity.mobile.EntityPlan;
import com.galvirio.android.cobalt.entity.mobile.EntityUser;
import com.galvirio.android.cobalt.fragment.FragmentGuess;
import com.galvirio.android.cobalt.fragment.FragmentMobilePlan;
import com.galvirio.android.cobalt.fragment.FragmentMobilePlanCategory;
import com.galvirio.android.cobalt.fragment.FragmentMobilePlanDetail;
import com.galvirio.android.cobalt.fragment.FragmentSignature;
import com.galvirio.android.cobalt.fragment.dialog.DialogLoading;
import com.galvirio.android.cobalt.services.DownloadFilesService;
import com.galvirio.android.cobalt.services.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MobilePlanJobTest extends AppDriver {

    private static Fragment content(ActivityHome home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static boolean loading(ActivityHome home) {
        // getFragments can return null when no fragment was ever added, which is read as an empty
        // list.
        List<Fragment> shown = home.getSupportFragmentManager().getFragments();
        for (Fragment f : shown == null ? new ArrayList<Fragment>() : shown)
            if (f instanceof DialogLoading && f.isVisible()) return true;
        return false;
    }

    private static String toolbarTitle(ActivityHome home) {
        return ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** Taps the drawer entry with that title (from R.array.role_list) and waits for its screen. */
    private static <F extends Fragment> F openDrawerEntry(ActivityHome home, int index, Class<F> screen) {
        // The entry is found by the text at that index of the role list: 0 opens the mobile plan
        // and 7 the visitor log.
        String title = home.getResources().getStringArray(R.array.role_list)[index];
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer_child);
        int position = -1;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            if (title.equals(drawer.getAdapter().getItem(i))) position = i;
        // If no entry matches, position stays -1 and is passed as is.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        // Waits until the content frame holds a resumed fragment of the wanted type, then returns
        // it cast.
        return waitFor(() -> screen.isInstance(content(home)) && content(home).isResumed() ? screen.cast(content(home)) : null);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        return waitFor(() -> list.findViewHolderForAdapterPosition(position));
    }

    private static String rowText(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.list_main_text)).getText().toString();
    }

    /**
     * Taps the row and waits until the content frame holds a resumed fragment of the next screen's
     * type.
     */
    private static <F extends Fragment> F tapRow(ActivityHome home, RecyclerView list, int position, Class<F> next) {
        tap(row(list, position).itemView);
        return waitFor(() -> next.isInstance(content(home)) && content(home).isResumed() ? next.cast(content(home)) : null);
    }

    /** Jane's mobile plan, then its only category. */
    private static RecyclerView openCategory(ActivityHome home) {
        FragmentMobilePlan plan = openDrawerEntry(home, 0, FragmentMobilePlan.class);
        RecyclerView categories = (RecyclerView) plan.getView().findViewById(R.id.list);
        // the user waits for the loading dialog to go: the plan is checked, and fetched when new
        waitFor(() -> server.last("api/v1/pingupdate") != null && !loading(home));
        waitFor(() -> categories.getAdapter().getItemCount() == 1);
        assertEquals(home.getString(R.string.mobile_plan), toolbarTitle(home));
        assertEquals("Emergency procedures", rowText(categories, 0));
        ImageView image = (ImageView) row(categories, 0).itemView.findViewById(R.id.list_image);
        // The category icon must come from the bcat3 drawable resource.
        assertEquals(R.drawable.bcat3, shadowOf(image.getDrawable()).getCreatedFromResId());
        FragmentMobilePlanCategory category = tapRow(home, categories, 0, FragmentMobilePlanCategory.class);
        assertEquals("Emergency procedures", toolbarTitle(home));
        return (RecyclerView) category.getView().findViewById(R.id.recycle_ecard);
    }

    /**
     * Takes started services from the queue until one of that class turns up, so the services
     * ahead of it are consumed too; null once the queue is empty.
     */
    private static Intent startedService(Class<?> type) {
        for (Intent i = shadowOf(app()).getNextStartedService(); i != null; i = shadowOf(app()).getNextStartedService())
            if (i.getComponent().getClassName().equals(type.getName())) return i;
        return null;
    }

    /** The file the provider serves for that uri (its openFile needs java.io opened to Robolectric). */
    private static String served(Uri uri) throws Exception {
        File file = new File(VFSContentProvider.getFilesDir(app()), uri.getLastPathSegment());
        // ISO_8859_1 maps each byte to one char, so the start of a binary file reads back
        // unchanged.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void browsesTheCategoriesAndReadsAnHtmlPlan() {
        ActivityHome home = loginJane();
        RecyclerView plans = openCategory(home);
        assertEquals("Evacuation routes", rowText(plans, 0));
        assertEquals("Fire procedure", rowText(plans, 1));
        FragmentMobilePlanDetail detail = tapRow(home, plans, 1, FragmentMobilePlanDetail.class);
        WebView web = (WebView) detail.getView().findViewById(R.id.plan_content);
        assertEquals("<h1>Fire</h1><p>Pull the alarm and leave by the nearest exit.</p>",
                shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("GET", server.last("api/v1/ecard").method);
    }

    @Test
    public void downloadsAFilePlanOnceThenOpensItWithoutDownloading() throws Exception {
        ActivityHome home = loginJane();
        RecyclerView plans = openCategory(home);
        while (shadowOf(app()).getNextStartedService() != null) ; // forget the services started so far
        View file = row(plans, 0).itemView;
        // performClick fires at once and tap follows before the screen redraws, so both clicks
        // reach the same row.
        file.performClick(); // a double tap: the second comes before the screen redraws
        tap(file);
        Intent download = startedService(DownloadService.class);
        while (shadowOf(app()).getNextStartedService() != null) ; // the second tap's download is not run
        // The intent service is created and run on the test thread, so the download finishes
        // before the next line.
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
        Intent view = waitFor(() -> shadowOf(app()).getNextStartedActivity());
        waitFor(() -> !loading(home));
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("content://com.galvirio.android.cobalt.provider/evacuation-routes.pdf"), view.getData());
        assertTrue(served(view.getData()).startsWith("%PDF-1.4"));
        // The plan with id 12 is marked SYNC once its file has been stored.
        assertEquals("SYNC", GenericDAO.getInstance(EntityPlan.class).queryById("12").isSync());
        assertEquals("GET", server.last("files/2").method);

        // Clearing the log makes any request for the file after this point come only from the
        // second open.
        server.received.clear();
        tap(row(plans, 0).itemView);
        // The second open must give the same content uri without starting a download or requesting
        // the file.
        assertEquals(view.getData(), waitFor(() -> shadowOf(app()).getNextStartedActivity()).getData());
        assertNull(startedService(DownloadService.class));
        assertNull(server.last("files/2"));
    }

    /** Lets each offline download the app has started so far run to its end, one after another. */
    private static void runDownloads() {
        // Runs each queued DownloadFilesService intent until none is left, so a service started
        // while another runs is also run.
        for (Intent sync; (sync = startedService(DownloadFilesService.class)) != null; )
            Robolectric.buildIntentService(DownloadFilesService.class, sync).create().handleIntent();
    }

    /** Logs out, logs in with no network and taps the file plan: it opens from disk, not downloaded. */
    private static void opensTheFilePlanOffline(ActivityHome home) throws Exception {
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        // Consumes the login activity that logging out starts.
        nextStarted();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the app must open the plan from disk; the saved network info is
        // put back at the end.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityLogin login = openLogin();
        // Only the password is typed: the remembered login fills the rest.
        type(login, R.id.password, "cobalt-jdoe");
        tap(login.findViewById(R.id.button_login));
        // The home activity started by the login is built from the next started intent.
        ActivityHome offline = launch(ActivityHome.class, nextStarted());
        server.received.clear();
        // The log is cleared before the category opens so any file request would show below.
        RecyclerView plans = openCategory(offline);
        while (shadowOf(app()).getNextStartedService() != null) ; // forget the services started so far
        tap(row(plans, 0).itemView);
        Intent view = waitFor(() -> shadowOf(app()).getNextStartedActivity());
        assertEquals(Uri.parse("content://com.galvirio.android.cobalt.provider/evacuation-routes.pdf"), view.getData());
        assertTrue(served(view.getData()).startsWith("%PDF-1.4"));
        assertNull(startedService(DownloadService.class));
        assertNull(server.last("files/2"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    @Test
    public void downloadsEveryFilePlanForOfflineUse() throws Exception {
        ActivityLogin login = openLogin();
        tap(login.findViewById(R.id.checkbox_me)); // remembered: Jane may log in offline later
        ActivityHome home = login(login, "ACME", "jdoe", "cobalt-jdoe");
        // Logging in starts the offline download service, with the organisation id and email as
        // extras.
        Intent sync = startedService(DownloadFilesService.class);
        assertEquals("ACME", sync.getStringExtra("orgid"));
        assertEquals("jdoe@acme.example", sync.getStringExtra("email"));
        // This run comes before any plan is stored, so it downloads nothing.
        Robolectric.buildIntentService(DownloadFilesService.class, sync).create().handleIntent(); // no plan stored yet
        RecyclerView plans = openCategory(home);
        // A one-element array lets the anonymous observer set a flag that the lambda below reads.
        final boolean[] refreshed = {false};
        plans.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        runDownloads();
        // The category list is notified once the downloads have stored the file.
        waitFor(() -> refreshed[0]);
        assertEquals("GET", server.last("files/2").method);
        assertEquals("SYNC", GenericDAO.getInstance(EntityPlan.class).queryById("12").isSync());
        // The user record, keyed by email and organisation, is marked Sync after the downloads.
        assertEquals("Sync", GenericDAO.getInstance(EntityUser.class).queryById("jdoe@acme.example:ACME").getIsSync());
        opensTheFilePlanOffline(home);

        // online again, the plans are fetched anew
        home = loginJane();
        openCategory(home);
        runDownloads();
        opensTheFilePlanOffline(home);
    }

    private static RecyclerView visitorList(ActivityHome home) {
        return (RecyclerView) waitFor(() -> content(home) instanceof FragmentGuess && content(home).isResumed()
                ? content(home).getView().findViewById(R.id.recycle_view_template) : null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row of the visitor list whose name reads name (row 0 is the header), scrolled into view. */
    private static View visitorRow(RecyclerView list, String name) {
        // Position 0 is the header, so the search starts at 1 and scrolls to each position,
        // letting the main looper run 50 ms so its row is laid out before it is read.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && name.equals(text(holder.itemView, R.id.visitor_name))) return holder.itemView;
        }
        return null;
    }

    /**
     * Returns the first stored visitor whose host name field equals name, or null.
     */
    private static EntityGuess storedVisitor(String name) {
        for (EntityGuess guess : GenericDAO.getInstance(EntityGuess.class).queryForAll())
            if (name.equals(guess.getHostName())) return guess;
        return null;
    }

    /** A finger along the view, from (x0, y) to (x1, y), in steps of 10 ms. */
    private static void stroke(View view, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int k = 1; k <= 10; k++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y, 0));
        idle(300);
    }

    private static void touch(RecyclerView list, View row) {
        // A stroke that starts and ends at the row's centre, which the list takes as a tap.
        stroke(list, row.getLeft() + row.getWidth() / 2f, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    private static void pickDialog(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void keepsTheVisitorLog() {
        ActivityHome home = loginJane();
        openDrawerEntry(home, 7, FragmentGuess.class);
        RecyclerView list = visitorList(home);
        View alex = waitFor(() -> visitorRow(list, "Alex Carter"));
        assertEquals("Harbor Plaza", text(alex, R.id.guess_name));
        assertEquals("14:00", text(alex, R.id.schedule_time));
        waitFor(() -> visitorRow(list, "Sam Miller") != null && visitorRow(list, "Chris Dalton") != null);

        View form = home.findViewById(R.id.the_awesome_view);
        tap(home.findViewById(R.id.add_visitor));
        assertEquals(View.VISIBLE, form.getVisibility());
        type(home, R.id.name, "Dana Reyes");
        type(home, R.id.guess_cie, "Initech");
        type(home, R.id.host_cie, "ACME");
        tap(home.findViewById(R.id.button_continue));
        // Continue with no time set stores nothing.
        assertNull(storedVisitor("Dana Reyes")); // no time set yet
        tap(home.findViewById(R.id.start_at));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2020, 2, 1);
        pickDialog(date);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Month 2 is March in Calendar, so 2020-03-01 at 21:05 is shown as "2020-03-01 21:05" in
        // the form and the new row.
        time.updateTime(21, 5);
        pickDialog(time);
        assertEquals("2020-03-01 21:05", text(form, R.id.time_new_visitor));
        tap(home.findViewById(R.id.button_continue));
        // A complete entry hides the form and adds the visitor as PENDING.
        assertEquals(View.INVISIBLE, form.getVisibility());
        View dana = waitFor(() -> visitorRow(list, "Dana Reyes"));
        assertEquals("Initech", text(dana, R.id.guess_name));
        assertEquals("ACME", text(dana, R.id.host_name));
        assertEquals("2020-03-01 21:05", text(dana, R.id.schedule_time));
        assertEquals("PENDING", storedVisitor("Dana Reyes").getStatus());

        // A drag across nearly the whole list width on Dana's row removes both the row and the
        // stored record.
        stroke(list, 10, list.getWidth() - 10, dana.getTop() + dana.getHeight() / 2f);
        idle(1000);
        assertNull(visitorRow(list, "Dana Reyes"));
        assertNull(storedVisitor("Dana Reyes"));
    }

    private static void signVisitor(ActivityHome home, String name) {
        RecyclerView list = visitorList(home);
        // Touching a visitor row opens the signature screen, where a stroke is drawn before
        // continuing.
        touch(list, waitFor(() -> visitorRow(list, name)));
        FragmentSignature signature = waitFor(() -> content(home) instanceof FragmentSignature && content(home).isResumed()
                ? (FragmentSignature) content(home) : null);
        View ink = signature.getView().findViewById(R.id.ink);
        stroke(ink, ink.getWidth() / 4f, ink.getWidth() * 3 / 4f, ink.getHeight() / 2f);
        tap(signature.getView().findViewById(R.id.button_continue));
    }

    @Test
    public void signsAVisitorInAndOut() {
        ActivityHome home = loginJane();
        openDrawerEntry(home, 7, FragmentGuess.class);
        // A first signature marks the visitor ARRIVED with an HH:mm arrival time, a second marks
        // LEFT with an HH:mm leaving time.
        signVisitor(home, "Sam Miller");
        View sam = waitFor(() -> visitorRow(visitorList(home), "Sam Miller"));
        assertTrue(text(sam, R.id.arrival_time).matches("\\d\\d:\\d\\d"));
        assertEquals("ARRIVED", storedVisitor("Sam Miller").getStatus());

        signVisitor(home, "Sam Miller");
        View left = waitFor(() -> visitorRow(visitorList(home), "Sam Miller"));
        assertTrue(text(left, R.id.leaving_time).matches("\\d\\d:\\d\\d"));
        assertEquals("LEFT", storedVisitor("Sam Miller").getStatus());

        // Touching a visitor who has left only shows a toast and stays on the visitor list.
        touch(visitorList(home), left);
        assertEquals("Meeting over", ShadowToast.getTextOfLatestToast());
        assertTrue(content(home) instanceof FragmentGuess);

        // Sam's row goes and a new visitor comes: the picture shows on whichever row view it gets
        RecyclerView list = visitorList(home);
        // Sam's row is swiped away and Dana added with the pickers' preset date and time, so her
        // row may reuse the view Sam's row had.
        stroke(list, 10, list.getWidth() - 10, left.getTop() + left.getHeight() / 2f);
        idle(1000);
        tap(home.findViewById(R.id.add_visitor));
        type(home, R.id.name, "Dana Reyes");
        type(home, R.id.guess_cie, "Initech");
        type(home, R.id.host_cie, "ACME");
        tap(home.findViewById(R.id.start_at));
        pickDialog(ShadowDialog.getLatestDialog());
        pickDialog(ShadowDialog.getLatestDialog());
        tap(home.findViewById(R.id.button_continue));
        for (String name : new String[]{"Alex Carter", "Chris Dalton", "Dana Reyes"})
            assertEquals(1f, waitFor(() -> visitorRow(list, name)).findViewById(R.id.profil_pic).getAlpha(), 0f);
    }
}
