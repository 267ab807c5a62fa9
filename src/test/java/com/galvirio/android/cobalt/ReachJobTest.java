/*
 * Robolectric tests of the Reach screen, driven through Jane's home activity against the server
 * inherited from AppDriver. The tab helper opens the Reach drawer entry if needed, taps a tab by
 * its title and returns that tab's visible fragment. The templates, compose and circles helpers
 * build on it, and chooseContacts opens the contact picker from the compose tab. Tests change
 * server.state to alter what the app fetches or accepts, then check server.last for the request
 * the app posted and ShadowToast for its feedback.
 */
package com.galvirio.android.cobalt;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.galvirio.android.cobalt.activity.ActivityHome;
import com.galvirio.android.cobalt.fragment.FragmentContact;
import com.galvirio.android.cobalt.fragment.FragmentNotify;
import com.galvirio.android.cobalt.fragment.FragmentNotifyDetails;
import com.galvirio.android.cobalt.fragment.FragmentNotifyNew;
import com.galvirio.android.cobalt.fragment.FragmentNotifyTemplate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StandInServer;

import static com.galvirio.android.cobalt.IncidentJobTest.openDrawerEntry;
import static com.galvirio.android.cobalt.IncidentJobTest.pullToRefresh;
import static com.galvirio.android.cobalt.IncidentJobTest.shown;
import static com.galvirio.android.cobalt.IncidentJobTest.tapRow;
import static com.galvirio.android.cobalt.IncidentJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReachJobTest extends AppDriver {

    @Test
    public void sendsANotificationTemplate() {
        ActivityHome home = loginJane();
        RecyclerView list = templates(home);
        // The lambda turns true once the list holds both template rows, so their texts are read
        // only after both are bound.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("[Fire drill, All clear]", texts(list, R.id.list_main_text).toString());
        ((ObjectNode) server.state.get("notifications").get(1)).put("title", "All clear now");
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        waitFor(() -> texts(list, R.id.list_main_text).contains("All clear now"));

        // Row 1 is the renamed template, so its details screen must show the new title.
        tapRow(list, 1);
        FragmentNotifyDetails details = waitFor(() -> (FragmentNotifyDetails) shown(home, FragmentNotifyDetails.class));
        assertEquals("All clear now", ((TextView) details.getView().findViewById(R.id.title)).getText().toString());
        // Posting from the details screen sends the template it displays.
        tap(details.getView().findViewById(R.id.post_but));

        waitFor(() -> shown(home, FragmentNotify.class));
        // After the post the app is back on the Reach screen, the request names the chosen
        // template by its id, and a Success toast follows.
        assertEquals("6", server.last("api/v1/sendnotify").fields.get("notificationId"));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    /** The server no longer knows the template: its refusal shows and the screen stays. */
    @Test
    public void aRefusedTemplateShowsTheRefusal() {
        ActivityHome home = loginJane();
        RecyclerView list = templates(home);
        waitFor(() -> list.getChildCount() == 2);
        tapRow(list, 0);
        FragmentNotifyDetails details = waitFor(() -> (FragmentNotifyDetails) shown(home, FragmentNotifyDetails.class));
        ((ArrayNode) server.state.get("notifications")).remove(0);
        tap(details.getView().findViewById(R.id.post_but));

        waitFor(() -> ShadowToast.showedToast("No such notification"));
        // The extra 500 ms gives a late Success toast or a move back to the list time to happen
        // before the negative checks run.
        idle(500);
        assertFalse(ShadowToast.showedToast("Success"));
        assertTrue(shown(home, FragmentNotifyDetails.class) != null);
    }

    @Test
    public void sendsAMessageToTheChosenContactsOnly() {
        ActivityHome home = loginJane();
        FragmentNotifyNew compose = compose(home);
        FragmentContact contacts = chooseContacts(home, compose);
        RecyclerView rows = (RecyclerView) contacts.getView().findViewById(R.id.recycle_view_template);
        waitFor(() -> rows.getChildCount() == 3);
        // Rows come in the order asserted here, but the taps below look up positions by name
        // rather than counting on that order.
        assertEquals("[Bob Smith, Jane Doe, John Smith]", texts(rows, R.id.name_label).toString());
        // Select all checks every row and clear all unchecks them all; checked counts rows showing
        // the checked icon.
        tap(contacts.getView().findViewById(R.id.select_all));
        assertEquals(3, checked(rows));
        tap(contacts.getView().findViewById(R.id.clear_all));
        assertEquals(0, checked(rows));
        List<String> names = texts(rows, R.id.name_label);
        tapRow(rows, names.indexOf("Jane Doe"));
        tapRow(rows, names.indexOf("Bob Smith"));
        assertEquals(2, checked(rows));
        // Accepting returns to the compose tab, whose circles list then holds one entry per chosen
        // contact.
        tap(contacts.getView().findViewById(R.id.accept_selection));

        RecyclerView circles = circles(home);
        waitFor(() -> circles.getChildCount() == 2);
        List<String> shown = texts(circles, R.id.name_label);
        // An upward drag on Bob Smith's circle removes him, leaving only Jane Doe.
        swipeUp(circles, shown.indexOf("Bob Smith"));
        waitFor(() -> circles.getChildCount() == 1);
        assertEquals("[Jane Doe]", texts(circles, R.id.name_label).toString());

        // Reopening the picker shows that the selection follows the circles: only the contact left
        // after the swipe is checked.
        contacts = chooseContacts(home, compose(home));
        RecyclerView again = (RecyclerView) contacts.getView().findViewById(R.id.recycle_view_template);
        waitFor(() -> again.getChildCount() == 3);
        assertEquals(1, checked(again));
        tap(contacts.getView().findViewById(R.id.accept_selection));
        FragmentNotifyNew back = compose(home);
        RecyclerView kept = circles(home);
        waitFor(() -> kept.getChildCount() == 1);
        EditText message = (EditText) back.getView().findViewById(R.id.notification_message);
        message.setText("Evacuate now");
        tap(back.getView().findViewById(R.id.button_notify));

        StandInServer.Received sms = waitFor(() -> server.last("api/v1/send-sms"));
        // The contacts field carries the value the app sends for the one remaining recipient, and
        // the message box is emptied after sending.
        assertEquals("3", sms.fields.get("contacts"));
        assertEquals("Evacuate now", sms.fields.get("msg"));
        assertEquals("", message.getText().toString());
    }

    /** No recipient and no text: the code checks neither and sends as it is. */
    @Test
    public void sendsEvenWithNoRecipientAndNoText() {
        ActivityHome home = loginJane();
        FragmentNotifyNew compose = compose(home);
        FragmentContact contacts = chooseContacts(home, compose);
        RecyclerView rows = (RecyclerView) contacts.getView().findViewById(R.id.recycle_view_template);
        waitFor(() -> rows.getChildCount() == 3);
        tap(contacts.getView().findViewById(R.id.clear_all));
        tap(contacts.getView().findViewById(R.id.accept_selection));
        FragmentNotifyNew back = compose(home);
        // Clearing all and accepting leaves the compose tab with no circles at all.
        waitFor(() -> circles(home).getChildCount() == 0);
        tap(back.getView().findViewById(R.id.button_notify));

        StandInServer.Received sms = waitFor(() -> server.last("api/v1/send-sms"));
        assertEquals("", sms.fields.get("contacts"));
        assertEquals("", sms.fields.get("msg"));
    }

    /** Opens the reach screen's tab titled title and returns that tab's fragment. */
    private static <F extends Fragment> F tab(ActivityHome home, String title, Class<F> type) {
        // The Reach screen is reused when it is already shown; otherwise it is opened from the
        // drawer.
        FragmentNotify notify = shown(home, FragmentNotify.class) != null ? (FragmentNotify) shown(home, FragmentNotify.class)
                : openDrawerEntry(home, "Reach", FragmentNotify.class);
        TabLayout tabs = (TabLayout) notify.getView().findViewById(R.id.sliding_tabs);
        // Tabs are searched only after both exist, so a title cannot be missed because its tab is
        // not yet added.
        waitFor(() -> tabs.getTabCount() == 2);
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(i));
        return waitFor(() -> {
            // The lambda yields null until a fragment of the wanted type is resumed with a view on
            // screen, which skips an instance that is added but not visible.
            for (Fragment f : notify.getChildFragmentManager().getFragments())
                if (type.isInstance(f) && f.isResumed() && f.getView() != null && f.getView().isShown()) return type.cast(f);
            return null;
        });
    }

    private static RecyclerView templates(ActivityHome home) {
        return (RecyclerView) tab(home, "Templates", FragmentNotifyTemplate.class).getView().findViewById(R.id.recycle_view_template);
    }

    private static FragmentNotifyNew compose(ActivityHome home) {
        return tab(home, "New", FragmentNotifyNew.class);
    }

    private static RecyclerView circles(ActivityHome home) {
        return (RecyclerView) compose(home).getView().findViewById(R.id.recycle_view_template);
    }

    private static FragmentContact chooseContacts(ActivityHome home, FragmentNotifyNew compose) {
        tap(compose.getView().findViewById(R.id.add_item));
        return waitFor(() -> (FragmentContact) shown(home, FragmentContact.class));
    }

    /**
     * Idles 100 ms so the icons reflect the latest taps, then counts the child rows whose
     * time_image drawable was made from ic_contact_checked; only rows currently laid out as
     * children are counted.
     */
    private static int checked(RecyclerView rows) {
        idle(100);
        int n = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ImageView icon = (ImageView) rows.getChildAt(i).findViewById(R.id.time_image);
            if (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_contact_checked) n++;
        }
        return n;
    }

    /** A finger drag upwards on the circle at position, as the swipe manager watches for. */
    private static void swipeUp(RecyclerView list, int position) {
        // Coordinates are in the list's own frame, at the centre of the view bound to that adapter
        // position.
        View circle = list.findViewHolderForAdapterPosition(position).itemView;
        float x = circle.getLeft() + circle.getWidth() / 2f, y = circle.getTop() + circle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Sixty moves of 5 px each, 5 ms apart from t+5 to t+300, carry the finger 300 px up
        // before the lift at t+310; the second of idling then lets the removal finish.
        for (int dy = 5; dy <= 300; dy += 5)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, x, y - 300, 0));
        idle(1000);
    }
}
