/*
 * Robolectric tests of the crisis screens reached from the Respond drawer entry: the crisis list,
 * a crisis's action plan, its task screens, task chat, task templates and task files. Each test
 * shapes the JSON in `server.state` (crises with their tasks, comments, notifications), logs in
 * through jane(), opens the list by its role_list index, and then acts with taps or synthetic
 * MotionEvent touches. Results are checked on the views and on the requests found through last and
 * count, which filter the received list by method and path. jane() keeps the home activity in
 * `current`, so leaveHome can pause and stop it after every test.
 */
package com.galvirio.android.cobalt;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.dao.GenericDAO;
import com.galvirio.android.cobalt.dao.VFSContentProvider;
import com.galvirio.android.cobalt.entity.crisis.EntityTemplate;
import com.galvirio.android.cobalt.fragment.FragmentCrisis;
import com.galvirio.android.cobalt.fragment.FragmentCrisisAction;
import com.galvirio.android.cobalt.fragment.FragmentCrisisChat;
import com.galvirio.android.cobalt.fragment.FragmentCrisisTask;
import com.galvirio.android.cobalt.fragment.FragmentCrisisTemplate;
import com.galvirio.android.cobalt.fragment.FragmentMobilePlanDetail;
import com.galvirio.android.cobalt.services.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class CrisisJobTest extends AppDriver {

    /**
     * Path of the PUT that sends a task's next state; count and last filter on it.
     */
    private static final String TASKS = "api/v1/crisistask";
    private static ActivityHome current;

    /** Leaves the home screen as Android does, so its screens stop listening to the stores. */
    @After
    public void leaveHome() {
        // Tests that never call jane() leave nothing to stop.
        if (current == null) return;
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(current);
        instrumentation.callActivityOnStop(current);
        // Cleared so the next test does not act on a stale activity.
        current = null;
    }

    private static ActivityHome jane() {
        return current = loginJane();
    }

    /**
     * Two crises give two rows; refreshing repeats the fetch; an empty answer gives a placeholder
     * row whose tap fetches again, and a single crisis then opens by itself.
     */
    @Test
    public void listsCrisesRefreshesAndOpensTheOnlyOneByItself() {
        // The first crisis node is kept so it can be put back after the array is emptied.
        ObjectNode fire = (ObjectNode) crises().get(0);
        addCrisis("13", "Flood in basement");
        ActivityHome home = jane();
        // Module 3 is an index into role_list, the array the drawer titles come from; the toolbar
        // check below shows it is Respond.
        openDrawerEntry(home, 3);
        FragmentCrisis list = shown(home, FragmentCrisis.class);
        RecyclerView rows = list.getView().findViewById(R.id.recycle_view_template);
        // Rows are bound asynchronously, so the wait also requires the second row's label.
        waitFor(() -> rows.getChildCount() == 2 && label(rows.getChildAt(1)) != null);
        assertEquals("Respond", text(home.findViewById(R.id.toolbar_title)));
        assertEquals("Fire in building A", label(rows.getChildAt(0)));
        assertEquals("Flood in basement", label(rows.getChildAt(1)));
        SwipeRefreshLayout swipe = list.getView().findViewById(R.id.swipeContainer);
        pullToRefresh(swipe);
        waitFor(() -> count("GET", "api/v1/crisis-iphone") == 2 && !swipe.isRefreshing());
        idle(200);
        // one divider between the rows, however often the list is refreshed
        assertEquals(home.getResources().getDrawable(R.drawable.divider).getIntrinsicHeight(),
                rows.getChildAt(1).getTop() - rows.getChildAt(0).getBottom());

        // removeAll empties the live array the server answers from, so the next refresh returns no
        // crises.
        crises().removeAll();
        pullToRefresh(swipe);
        // The placeholder has no list_main_text, so label returns null for it, which tells it
        // apart from a crisis row.
        View empty = waitFor(() -> rows.getChildCount() == 1 && label(rows.getChildAt(0)) == null ? rows.getChildAt(0) : null);
        assertEquals("Nothing to show. Tap to refresh.", text(empty));

        // With exactly one crisis back, tapping the placeholder fetches again and goes straight to
        // the action plan: four fetches in all (start, refresh, empty refresh, tap).
        crises().add(fire);
        tap(empty);
        shown(home, FragmentCrisisAction.class);
        assertEquals(4, count("GET", "api/v1/crisis-iphone"));
    }

    /**
     * A task template is stored once for each crisis whose tasks include that task.
     */
    @Test
    public void storesATaskTemplateForEachCrisisThatUsesIt() {
        addCrisis("13", "Flood in basement");
        ((ArrayNode) crises().get(1).get("tasks")).add(task("7").deepCopy());
        ActivityHome home = jane();
        openDrawerEntry(home, 3);
        RecyclerView rows = shown(home, FragmentCrisis.class).getView().findViewById(R.id.recycle_view_template);
        waitFor(() -> rows.getChildCount() == 2 && label(rows.getChildAt(1)) != null);
        List<String> owners = new ArrayList<>();
        // getdId is read off each stored template's task; the list is sorted so the check does not
        // depend on the store's order.
        for (EntityTemplate stored : GenericDAO.getInstance(EntityTemplate.class).queryForAll()) owners.add(stored.getTask().getdId());
        Collections.sort(owners);
        assertEquals(Arrays.asList("712", "713"), owners);
    }

    /**
     * Task 7 is set to STOP and task 8 to FINISHED on the server before login, so the plan shows
     * several action states and a rule.
     */
    @Test
    public void opensACrisisAndShowsItsTasksAndRule() {
        task("7").put("action", "STOP");
        task("8").put("action", "FINISHED");
        addCrisis("13", "Flood in basement");
        ActivityHome home = jane();
        openDrawerEntry(home, 3);
        RecyclerView crises = shown(home, FragmentCrisis.class).getView().findViewById(R.id.recycle_view_template);
        waitFor(() -> crises.getChildCount() == 2 && label(crises.getChildAt(0)) != null);
        // touch rather than tap, because the crisis list reacts to touch events.
        touch(crises, crises.getChildAt(0));

        RecyclerView plan = plan(home);
        assertEquals("Action plan", text(home.findViewById(R.id.toolbar_title)));
        // Six rows in the plan; the five checked here pair each label with a state icon (pause for
        // STOP, finished for FINISHED, to-do for no action yet, rule for the question) and a
        // colour strip.
        assertEquals(6, plan.getAdapter().getItemCount());
        assertRow(plan, "Call the fire department", R.drawable.ic_pause, R.color.cobalt_dark);
        assertRow(plan, "Confirm headcount", R.drawable.ic_finished, R.color.cobalt_light);
        assertRow(plan, "Report injured count", R.drawable.ic_todo2x, R.color.cobalt_darker);
        assertRow(plan, "Sound the alarm", R.drawable.ic_todo2x, R.color.cobalt);
        assertRow(plan, "Escalate?", R.drawable.ic_rule2x, R.color.cobalt_red);
    }

    /**
     * The rule's picker can be dismissed with back without sending; answering it posts the reply
     * and the plan is fetched again.
     */
    @Test
    public void answersTheRuleAndThePlanReloads() {
        ActivityHome home = openPlan();
        tap(row(plan(home), "Escalate?"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        home.onBackPressed();
        idle(200);
        // Back closes the picker, and no complextaskreply reaches the server.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(server.last("api/v1/complextaskreply"));

        tap(row(plan(home), "Escalate?"));
        pick("Escalate");
        StandInServer.Received reply = waitFor(() -> server.last("api/v1/complextaskreply"));
        // The reply names crisis 12, plan 10 and rule 3, with response 1 for the Escalate choice.
        assertEquals("12", reply.fields.get("crisisId"));
        assertEquals("10", reply.fields.get("planId"));
        assertEquals("3", reply.fields.get("ruleId"));
        assertEquals("1", reply.fields.get("response"));
        // After the reply the plan reloads with five rows, through a second crisis fetch.
        waitFor(() -> plan(home).getAdapter().getItemCount() == 5);
        assertEquals(2, count("GET", "api/v1/crisis-iphone"));
    }

    /**
     * Answering Close crisis sends response 2; the server is then left with no crisis, and the
     * user lands on the list, which shows its placeholder.
     */
    @Test
    public void aClosingRuleAnswerTakesTheUserBack() {
        ActivityHome home = openPlan();
        tap(row(plan(home), "Escalate?"));
        pick("Close crisis");
        FragmentCrisis list = shown(home, FragmentCrisis.class);
        assertEquals("2", server.last("api/v1/complextaskreply").fields.get("response"));
        assertEquals(0, crises().size());
        RecyclerView rows = list.getView().findViewById(R.id.recycle_view_template);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Nothing to show. Tap to refresh.", text(rows.getChildAt(0)));
    }

    /**
     * Drags the action slider through its stops and checks each state sent: START at 30, STOP at
     * 50, CONTINUE at 70, and FINISHED at the end, with releases snapping to the nearest stop.
     */
    @Test
    public void movesAnActionTaskThroughItsStates() {
        ActivityHome home = openPlan();
        FragmentCrisisTask task = openTask(home, "Call the fire department");
        View view = task.getView();
        SeekBar slider = view.findViewById(R.id.seekbar_task);
        assertEquals("Call the fire department", text(view.findViewById(R.id.action_label)));
        // An action task with no state yet starts at progress 10.
        assertEquals(10, slider.getProgress());

        // Released at 33, the thumb snaps to 30 and START is sent.
        slide(slider, 33);
        assertState(slider, 30, "START", view.findViewById(R.id.start_text));
        // Dragging back to 12 is undone: progress stays at 30 and no second PUT goes out.
        slide(slider, 12);
        assertEquals(30, slider.getProgress());
        assertEquals(1, count("PUT", TASKS));
        slide(slider, 48);
        assertState(slider, 50, "STOP", view.findViewById(R.id.pause_text));
        // 75 snaps to 70 (CONTINUE) and 55 back to 50 (STOP), so STOP may follow CONTINUE.
        slide(slider, 75);
        assertState(slider, 70, "CONTINUE", view.findViewById(R.id.continue_text));
        slide(slider, 55);
        assertState(slider, 50, "STOP", view.findViewById(R.id.pause_text));
        // 95 sends FINISHED as the fifth PUT; the plan row and the server's task both end
        // FINISHED.
        slide(slider, 95);
        waitFor(() -> "FINISHED".equals(server.last(TASKS).fields.get("nextAction")));
        assertEquals(5, count("PUT", TASKS));
        assertRow(plan(home), "Call the fire department", R.drawable.ic_finished, R.color.cobalt_dark);
        assertEquals("FINISHED", task("7").path("action").asText());
    }

    /**
     * When the state PUT fails, the slider returns to its last confirmed stop and the task screen
     * stays.
     */
    @Test
    public void aFailedStateReplyPutsTheSliderBack() {
        ActivityHome home = openPlan();
        FragmentCrisisTask task = openTask(home, "Call the fire department");
        SeekBar slider = task.getView().findViewById(R.id.seekbar_task);
        slide(slider, 30);
        assertState(slider, 30, "START", task.getView().findViewById(R.id.start_text));

        // With no crisis left on the server, the next state PUT ends in failure.
        crises().removeAll();
        slide(slider, 50);
        waitFor(() -> count("PUT", TASKS) == 2);
        waitFor(() -> slider.getProgress() == 30);
        // assertSame: the very same task fragment is still shown, not a reloaded one.
        assertSame(task, shown(home, FragmentCrisisTask.class));
    }

    /**
     * NO in the confirmation picker sends nothing; YES sends FINISHED for task 8 with action 80
     * and returns to the plan.
     */
    @Test
    public void confirmTaskIsSentOnlyOnYes() {
        ActivityHome home = openPlan();
        FragmentCrisisTask task = openTask(home, "Confirm headcount");
        TextView button = task.getView().findViewById(R.id.button_action);
        assertEquals("CONFIRM", text(button));
        tap(button);
        pick("NO");
        idle(300);
        assertNull(server.last(TASKS));

        tap(button);
        pick("YES");
        // shown waits until the plan fragment is back before the last PUT is read.
        shown(home, FragmentCrisisAction.class);
        StandInServer.Received put = server.last(TASKS);
        assertEquals("8", put.fields.get("taskId"));
        assertEquals("80", put.fields.get("actionId"));
        assertEquals("FINISHED", put.fields.get("nextAction"));
        assertRow(plan(home), "Confirm headcount", R.drawable.ic_finished, R.color.cobalt_light);
    }

    /**
     * Input, launch and instruction tasks each finish through the button: the input one after a
     * dialog, the other two at once.
     */
    @Test
    public void inputValueIsSentOnceAndLaunchAndInstructionAreSent() {
        ActivityHome home = openPlan();
        TextView button = openTask(home, "Report injured count").getView().findViewById(R.id.button_action);
        tap(button);
        View dialog = waitFor(() -> dialog(home, "DialogInput").getView());
        assertEquals("Report injured count", text(dialog.findViewById(R.id.label_dialog)));
        // Cancel closes the input dialog with nothing sent.
        tap(dialog.findViewById(R.id.cancel_button));
        idle(300);
        assertNull(server.last(TASKS));

        tap(button);
        View input = waitFor(() -> dialog(home, "DialogInput").getView());
        ((TextView) input.findViewById(R.id.dialog_edit_text)).setText("2");
        // The typed 2 goes out as the value field of the FINISHED PUT for task 9.
        tap(input.findViewById(R.id.ok_button));
        shown(home, FragmentCrisisAction.class);
        StandInServer.Received put = server.last(TASKS);
        assertEquals("9", put.fields.get("taskId"));
        assertEquals("2", put.fields.get("value"));
        assertEquals("FINISHED", put.fields.get("nextAction"));

        // The launch task sends FINISHED for task 6 with no value; waiting for the second PUT
        // keeps the first one from being read.
        tap(openTask(home, "Sound the alarm").getView().findViewById(R.id.button_action));
        shown(home, FragmentCrisisAction.class);
        put = waitFor(() -> count("PUT", TASKS) == 2 ? server.last(TASKS) : null);
        assertEquals("6", put.fields.get("taskId"));
        assertEquals("FINISHED", put.fields.get("nextAction"));
        assertFalse(put.fields.containsKey("value"));

        // The instruction task (5) finishes the same way as the third PUT, and both its row and
        // the server state show FINISHED.
        tap(openTask(home, "Read the floor plan").getView().findViewById(R.id.button_action));
        shown(home, FragmentCrisisAction.class);
        put = waitFor(() -> count("PUT", TASKS) == 3 ? server.last(TASKS) : null);
        assertEquals("5", put.fields.get("taskId"));
        assertEquals("FINISHED", put.fields.get("nextAction"));
        assertRow(plan(home), "Read the floor plan", R.drawable.ic_finished, R.color.cobalt);
        assertEquals("FINISHED", task("5").path("action").asText());
    }

    /**
     * The chat icon is visible on a task; the chat lists the task's existing comment and sends new
     * ones, whose important flag follows the send_imp toggle.
     */
    @Test
    public void chatsOnATask() {
        ActivityHome home = openPlan();
        openTask(home, "Call the fire department");
        assertTrue(home.getToolbar().getMenu().findItem(R.id.action_chat).isVisible());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_chat));
        View chat = shown(home, FragmentCrisisChat.class).getView();
        RecyclerView comments = chat.findViewById(R.id.recycle_view_template);
        waitFor(() -> comments.getChildCount() == 1);
        assertComment(comments.getChildAt(0), "On my way", R.color.cobalt_red_light);

        // One tap on send_imp before sending: the comment gets the same colour as the existing
        // one, and afterwards the send panel's background is white.
        tap(chat.findViewById(R.id.send_imp));
        ((TextView) chat.findViewById(R.id.edit_comment)).setText("Truck 5 is here");
        tap(chat.findViewById(R.id.send_image));
        waitFor(() -> comments.getChildCount() == 2);
        assertComment(comments.getChildAt(1), "Truck 5 is here", R.color.cobalt_red_light);
        assertEquals(app().getResources().getColor(R.color.white),
                ((ColorDrawable) chat.findViewById(R.id.send_panel).getBackground()).getColor());
        // A second tap before the next send gives a gray_dark comment signed with the user's name,
        // posted for task 7 with isImp false.
        tap(chat.findViewById(R.id.send_imp));
        ((TextView) chat.findViewById(R.id.edit_comment)).setText("Fire is out");
        tap(chat.findViewById(R.id.send_image));
        waitFor(() -> comments.getChildCount() == 3);
        assertComment(comments.getChildAt(2), "Fire is out", R.color.gray_dark);
        assertEquals("Jane Doe", text(comments.getChildAt(2).findViewById(R.id.name_label)));

        StandInServer.Received post = last("POST", "api/v1/comment");
        assertEquals("7", post.fields.get("taskId"));
        assertEquals("false", post.fields.get("isImp"));
        // The first comment sent in this test is stored by the server as IMPORTANT.
        assertEquals("IMPORTANT", server.state.get("comments").get("7").get(1).path("type").asText());
    }

    /**
     * A task's template opens showing its name, group and people counts, and its button sends
     * notification 5; with no notification on the server the send fails with a toast.
     */
    @Test
    public void opensAndSendsATasksTemplate() {
        ActivityHome home = openPlan();
        View task = openTask(home, "Call the fire department").getView();
        RecyclerView templates = task.findViewById(R.id.recycle_view_template);
        waitFor(() -> templates.getChildCount() == 1);
        assertEquals("Fire drill", label(templates.getChildAt(0)));
        tap(templates.getChildAt(0));
        View template = shown(home, FragmentCrisisTemplate.class).getView();
        assertEquals("Fire drill", text(template.findViewById(R.id.template_name)));
        assertEquals("1", text(template.findViewById(R.id.template_group)));
        assertEquals("3", text(template.findViewById(R.id.template_people)));
        tap(template.findViewById(R.id.button_action));
        assertEquals("5", waitFor(() -> server.last("api/v1/sendnotify")).fields.get("notificationId"));

        ((ArrayNode) server.state.get("notifications")).removeAll();
        // With the server's notifications emptied, the second send ends in the Notification not
        // sent toast.
        tap(template.findViewById(R.id.button_action));
        waitFor(() -> ShadowToast.showedToast("Notification not sent"));
    }

    /**
     * Two files are added to task 5 next to the one it already has: an openable PDF and gone.pdf,
     * whose download fails; the image file opens inside the app.
     */
    @Test
    public void downloadsAndOpensATasksFiles() {
        ((ArrayNode) task("5").get("files")).addObject().put("name", "evacuation-routes.pdf").put("id", 2).put("filetype", "PDF");
        ((ArrayNode) task("5").get("files")).addObject().put("name", "gone.pdf").put("id", 3).put("filetype", "PDF");
        ActivityHome home = openPlan();
        RecyclerView files = openTask(home, "Read the floor plan").getView().findViewById(R.id.recycle_view_files);
        waitFor(() -> files.getAdapter().getItemCount() == 3);

        // The PDF is downloaded, written under the files directory and opened through an
        // ACTION_VIEW intent on the content provider URI.
        tap(row(files, "evacuation-routes.pdf"));
        download("2");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(VFSContentProvider.FILES_URI + "evacuation-routes.pdf", view.getData().toString());
        assertTrue(new File(VFSContentProvider.getFilesDir(app()), "evacuation-routes.pdf").length() > 0);

        // gone.pdf ends in the Download failed toast.
        tap(row(files, "gone.pdf"));
        download("3");
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));

        // The image opens in FragmentMobilePlanDetail, which gets the local absolute path as its
        // content argument and shows the picture.
        tap(row(files, "floor-plan.png"));
        download("1");
        Fragment image = shown(home, FragmentMobilePlanDetail.class);
        assertEquals(new File(VFSContentProvider.getFilesDir(app()), "floor-plan.png").getAbsolutePath(),
                image.getArguments().getString("content"));
        ImageView picture = image.getView().findViewById(R.id.plan_image);
        waitFor(() -> picture.getDrawable() != null);
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
    }

    /** Runs the DownloadService the file tap started, as Android would, and checks the file it fetched. */
    private static void download(String serverFileId) {
        // Started services are taken off Robolectric's queue until a DownloadService one turns up;
        // others are dropped.
        Intent intent = waitFor(() -> {
            Intent next = shadowOf(app()).getNextStartedService();
            while (next != null && !DownloadService.class.getName().equals(next.getComponent().getClassName()))
                next = shadowOf(app()).getNextStartedService();
            return next;
        });
        // The fetch count for this file before running lets the wait look for exactly one new
        // request.
        int before = count("GET", "files/" + serverFileId);
        // Robolectric does not run started services by itself, so the service is built and given
        // the intent once.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        waitFor(() -> count("GET", "files/" + serverFileId) == before + 1);
        idle(300);
    }

    /**
     * Logs in, opens Respond and waits for the plan, counting on the list to open it by itself
     * when the server has a single crisis.
     */
    private static ActivityHome openPlan() {
        ActivityHome home = jane();
        openDrawerEntry(home, 3);
        plan(home);
        return home;
    }

    /**
     * Waits for the plan fragment and for at least one laid-out row.
     */
    private static RecyclerView plan(ActivityHome home) {
        RecyclerView plan = shown(home, FragmentCrisisAction.class).getView().findViewById(R.id.recycle_view_template);
        waitFor(() -> plan.getChildCount() > 0);
        return plan;
    }

    /**
     * Taps the task's row and waits for the task screen, whose toolbar must read Task.
     */
    private static FragmentCrisisTask openTask(ActivityHome home, String name) {
        tap(row(plan(home), name));
        FragmentCrisisTask task = shown(home, FragmentCrisisTask.class);
        assertEquals("Task", text(home.findViewById(R.id.toolbar_title)));
        return task;
    }

    /**
     * Finds the title at this role_list index among the drawer's adapter items and clicks it;
     * fails the test if the drawer lacks it.
     */
    private static void openDrawerEntry(ActivityHome home, int module) {
        String title = home.getResources().getStringArray(R.array.role_list)[module];
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer_child);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (title.equals(drawer.getAdapter().getItem(i))) {
                drawer.performItemClick(drawer.getChildAt(i), i, i);
                idle(300);
                return;
            }
        }
        fail("no drawer entry " + title);
    }

    /**
     * Waits until content_frame holds a resumed fragment of this type with a view, so callers can
     * read its views at once.
     */
    private static <F extends Fragment> F shown(ActivityHome home, Class<F> type) {
        return waitFor(() -> {
            Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return type.isInstance(f) && f.isResumed() && f.getView() != null ? type.cast(f) : null;
        });
    }

    /** Picks an entry of the option picker showing now. */
    private static void pick(String choice) {
        // The latest dialog counts only while it is showing, so an earlier closed one is not used.
        Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        ListView list = ((AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared through String.valueOf, and the matching row is clicked by its
            // position.
            if (choice.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getChildAt(i), i, i);
                idle(200);
                return;
            }
        }
        fail("no choice " + choice);
    }

    /** Scrolls the list through its rows until the one with this label shows. */
    private static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // scrollToPosition makes the list create a holder for position i, and waitFor returns
            // it once laid out.
            list.scrollToPosition(i);
            int position = i;
            View row = waitFor(() -> list.findViewHolderForAdapterPosition(position)).itemView;
            if (label.equals(label(row))) return row;
        }
        // fail throws, so the null return is never reached.
        fail("no row " + label);
        return null;
    }

    /**
     * null when the row has no list_main_text, as with the empty-list placeholder.
     */
    private static String label(View row) {
        TextView text = row.findViewById(R.id.list_main_text);
        return text == null ? null : text(text);
    }

    /**
     * Text of a view the caller knows to be a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The label doubles as the message of both assertions; the icon is checked through the
     * resource id its drawable was created from, and the colour through the strip's ColorDrawable.
     */
    private static void assertRow(RecyclerView list, String label, int icon, int colour) {
        View row = row(list, label);
        assertEquals(label, icon, shadowOf(((ImageView) row.findViewById(R.id.list_image)).getDrawable()).getCreatedFromResId());
        assertEquals(label, app().getResources().getColor(colour), ((ColorDrawable) row.findViewById(R.id.view_color).getBackground()).getColor());
    }

    /**
     * Checks a chat row's text and its text colour.
     */
    private static void assertComment(View row, String comment, int colour) {
        TextView text = row.findViewById(R.id.comment_text);
        assertEquals(comment, text(text));
        assertEquals(app().getResources().getColor(colour), text.getCurrentTextColor());
    }

    /**
     * Waits for a PUT carrying this state, then checks the slider's stop, the bold label of that
     * state and the ids of task 7's action; a state change sends no value field.
     */
    private static void assertState(SeekBar slider, int progress, String state, TextView bold) {
        waitFor(() -> count("PUT", TASKS) > 0 && state.equals(server.last(TASKS).fields.get("nextAction")));
        assertEquals(progress, slider.getProgress());
        assertEquals(Typeface.DEFAULT_BOLD, bold.getTypeface());
        StandInServer.Received put = server.last(TASKS);
        assertEquals("12", put.fields.get("crisisId"));
        assertEquals("7", put.fields.get("taskId"));
        assertEquals("70", put.fields.get("actionId"));
        assertFalse(put.fields.containsKey("value"));
        idle(200);
    }

    /** Drags the slider's thumb to the given progress and lets go. */
    private static void slide(SeekBar slider, int progress) {
        waitFor(() -> slider.getWidth() > 0);
        // Positions assume a 0 to 100 scale: with a width of 1000 and 50 px padding on each side
        // the track is 900, so moving from progress 10 to 33 runs from x 140 to x 347.
        int track = slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight();
        float from = slider.getPaddingLeft() + track * slider.getProgress() / 100f, to = slider.getPaddingLeft() + track * progress / 100f;
        // Every event runs along the vertical middle of the slider.
        float y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up 30 ms apart make one drag released at the target.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, to, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
        idle(200);
    }

    /** Taps a row the way a finger does, for lists that watch touches rather than clicks. */
    private static void touch(RecyclerView list, View row) {
        // The row's centre in the list's coordinates, with down and up 50 ms apart and no move
        // between them.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /**
     * Starts only once any earlier refresh has ended, then pulls down from y 10 to 400 in 20 px
     * steps, which must leave the spinner refreshing.
     */
    private static void pullToRefresh(SwipeRefreshLayout swipe) {
        waitFor(() -> !swipe.isRefreshing());
        float x = swipe.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 400; y += 20)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, 400, 0));
        assertTrue(swipe.isRefreshing());
        // Robolectric does not play the spinner's view animation, at whose end the layout calls its listener.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        idle(300);
    }

    /**
     * The live crisis array in the server state; edits change what the next fetch returns.
     */
    private static ArrayNode crises() {
        return (ArrayNode) server.state.get("crisis");
    }

    /**
     * Finds a task by id in the first crisis only; null if that crisis has none with this id.
     */
    private static ObjectNode task(String id) {
        for (JsonNode task : crises().get(0).get("tasks"))
            if (task.path("taskId").asText().equals(id)) return (ObjectNode) task;
        return null;
    }

    private static void addCrisis(String id, String cause) {
        // putArray returns the new array, not the crisis, so files is added in a second step on
        // the element just appended.
        crises().addObject().put("cause", cause).put("crisisId", id).put("type", "REAL").put("istest", 0)
                .put("date", "2017-10-06 09:00:00").put("user", "Jane Doe").put("planId", 11).put("planName", "Flooding")
                .put("block", 1).putArray("tasks");
        ((ObjectNode) crises().get(crises().size() - 1)).putArray("files");
    }

    /**
     * Latest recorded request with this method and path, or null; the list is read under its lock.
     */
    private static StandInServer.Received last(String method, String path) {
        StandInServer.Received last = null;
        synchronized (server.received) {
            for (StandInServer.Received r : server.received)
                if (r.method.equals(method) && r.path.equals(path)) last = r;
        }
        return last;
    }

    /**
     * Number of recorded requests with this method and path, counted under the list's lock.
     */
    private static int count(String method, String path) {
        int n = 0;
        synchronized (server.received) {
            for (StandInServer.Received r : server.received)
                if (r.method.equals(method) && r.path.equals(path)) n++;
        }
        return n;
    }
}
