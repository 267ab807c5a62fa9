/*
 * Static helpers used across the app: network and GPS checks, toasts, file path and MIME lookup,
 * okhttp text bodies, elapsed-time parsing and formatting, view fades and pixel sizes, a plan
 * comparator and two Jackson deserializers. The app lock relies on one shared field, appLastPause.
 * lockAppStoreTime stamps the current time into it. A later lockAppCheck compares against that
 * stamp and adds the pattern dialog once more than LOCK_APP_DELAY has passed. Both deserializers
 * keep structured JSON members as raw JSON text instead of mapping them to objects.
 */
package com.galvirio.android.cobalt;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvirio.android.cobalt.entity.crisis.EntityParticipant;
import com.galvirio.android.cobalt.entity.crisis.EntityRule;
import com.galvirio.android.cobalt.entity.mobile.EntityPlan;
import com.galvirio.android.cobalt.fragment.dialog.DialogPattern;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Holds only static members and nested classes; the private constructor keeps it from being
 * instantiated.
 */
public final class Utils {

    /**
     * Server date format of the mobile plan, for example "2017-06-01 10:00:00".
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Time away from ActivityHome after which the lock pattern is asked again. Shorter trips out of
     * the app (NFC scan, camera, file picker, settings dialogs) do not lock it.
     */
    private static final long LOCK_APP_DELAY = 5 * 60 * 1000;
    /**
     * Null until the first lockAppStoreTime call, so lockAppCheck never locks before then.
     */
    private static Date appLastPause;

    private Utils() {
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which makes the result false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToastMessage(Context context, String message, boolean isLong) {
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Path of a "file:" uri, or the stored path of a media "content:" uri.
     */
    public static String getFilePath(Context context, Uri uri) {
        // A file uri already holds the path, so no resolver query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks only for the DATA column, the stored path, and reads just the first row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        // The resolver returns null when no provider answers for the uri.
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null; the finally block closes the cursor on both outcomes.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns null for an unknown extension.
     */
    public static String getMimeType(String path) {
        // Takes everything after the last dot, lower-cased, so "Photo.JPG" gives "jpg". A path
        // with no dot has lastIndexOf -1, so the whole path becomes the extension.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static RequestBody toRequestBody(String value) {
        // Builds a text/plain body holding the string.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    public static void lockAppStoreTime() {
        // This stamp is what lockAppCheck measures the time away against.
        appLastPause = new Date();
    }

    public static void lockAppCheck(FragmentActivity activity) {
        // Locks only when a stamp exists and more than 300000 ms has passed. A stamp 6 minutes old
        // gives 360000 > 300000, so the dialog is added; a stamp 4 minutes old does not lock.
        if (appLastPause != null && new Date().getTime() - appLastPause.getTime() > LOCK_APP_DELAY) {
            DialogPattern dialog = DialogPattern.newInstance(DialogPattern.PATTERN_APP_LOCK_SCREEN,
                    "Draw your pattern to unlock the app");
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, where a plain commit would throw.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(dialog, DialogPattern.PATTERN_APP_LOCK_SCREEN).commitAllowingStateLoss();
        }
    }

    /**
     * Seconds since startedDate, a "yyyy-MM-dd HH:mm:ss" UTC date; 0 if it cannot be parsed.
     */
    public static int getElapsedTime(String startedDate) {
        // A fresh formatter set to UTC, separate from the shared sdf, which parses in the default
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Milliseconds between now and the start, cut down to whole seconds: a start 90500 ms
            // ago gives 90. A start in the future gives a negative count.
            return (int) ((System.currentTimeMillis() - format.parse(startedDate).getTime()) / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Formats a count of seconds as "HH:mm:ss", for example 3725 gives "01:02:05".
     */
    public static String formatElapsedTime(int seconds) {
        // Hours do not wrap at 24, so 90000 gives "25:00:00".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Fades the views in (made visible) or out (gone once faded).
     */
    public static void fadeTransition(boolean show, View... views) {
        for (final View view : views) {
            if (show) {
                // Visibility is set first so the animation toward alpha 1 can be seen; it starts
                // from the view's current alpha.
                view.setVisibility(View.VISIBLE);
                view.animate().alpha(1f);
            } else {
                // GONE is applied only when the fade-out ends, so the view keeps its place in the
                // layout while fading.
                view.animate().alpha(0f).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    public static boolean checkLocationIsEnable(Fragment fragment) {
        // Checks the GPS provider only. getActivity() requires the fragment to be attached.
        LocationManager lm = (LocationManager) fragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static int getActionBarSize(Context context) {
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute, following references, then converts that
        // dimension to pixels for the current display.
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, not a context's: 16 dp at density 2.0 gives 32 px,
        // rounded to the nearest pixel.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Orders plans by name.
     */
    public static class PlanComparator implements Comparator<EntityPlan> {
        @Override
        public int compare(EntityPlan lhs, EntityPlan rhs) {
            // Case-sensitive String order, so "Zeta" sorts before "alpha" because uppercase
            // letters come first.
            return lhs.getmName().compareTo(rhs.getmName());
        }
    }

    /**
     * Builds a rule through its full constructor. The array and object members are kept as their
     * JSON text (a JSON string is kept as is); unknown keys are ignored.
     */
    public static class RuleDeserializer extends JsonDeserializer<EntityRule> {
        @Override
        public EntityRule deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            // Reads the whole rule object as a tree so members can be picked by name in any order.
            JsonNode node = p.readValueAsTree();
            // A separate ObjectMapper with default settings maps the participants array to
            // entities.
            List<EntityParticipant> participants = new ObjectMapper().convertValue(node.get("participants"),
                    new TypeReference<List<EntityParticipant>>() {});
            // path() yields a missing node instead of null, so an absent id or blockin becomes 0.
            // Every other member goes through text().
            return new EntityRule(node.path("id").asInt(), text(node, "name"), text(node, "taskName"),
                    text(node, "autocondition"), node.path("blockin").asInt(), text(node, "allout"),
                    text(node, "blockout"), text(node, "ruleout"), text(node, "closeout"), text(node, "planout"),
                    text(node, "position"), text(node, "responses"), participants, text(node, "profiles"));
        }

        private static String text(JsonNode node, String name) {
            JsonNode value = node.get(name);
            // An absent member and a JSON null both give null.
            if (value == null || value.isNull()) {
                return null;
            }
            // A JSON string gives its value without quotes. A number, object or array gives its
            // JSON text, for example [1,2] gives "[1,2]".
            return value.isTextual() ? value.asText() : value.toString();
        }
    }

    /**
     * Reads any JSON value as text: a string as is, an object or array as its JSON.
     */
    public static class IncidentNotificationDeserializer extends JsonDeserializer<String> {
        @Override
        public String deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            JsonNode node = p.readValueAsTree();
            // A number also becomes its text, so 5 gives "5".
            return node.isTextual() ? node.asText() : node.toString();
        }
    }
}
