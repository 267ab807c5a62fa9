/*
 * Keeps the current patrol, its NFC tags, the patrol client list, a simplified map path and a
 * fixed set of beacons, and updates them in response to dispatcher actions. onAction sends each
 * action type to a method that calls amazonRetrofit or cobaltRetrofit, parses the JSON body into
 * entities kept in memory and in DatabaseHelper, then emits a store change event; errors in the
 * stream go to handleErrorEvent. Loading a patrol can start further loads: createOrUpdatePatrol
 * may call getNfcTag, whose addNfcList then calls getPatrolPath. Tag registration and file upload
 * read the serial and label that callers set beforehand through setTag and saveLabelText. Each
 * action that onAction finishes handling is also logged to Firebase Analytics.
 */
package com.galvirio.android.cobalt.store;

import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.estimote.sdk.Beacon;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.services.commons.models.Position;
import com.mapbox.services.commons.utils.TextUtils;
import com.galvirio.android.cobalt.App;
import com.galvirio.android.cobalt.MapboxUtils;
import com.galvirio.android.cobalt.dispatcher.Action;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.entity.crisis.EntityClient;
import com.galvirio.android.cobalt.entity.security.EntityBeacon;
import com.galvirio.android.cobalt.entity.security.EntityNfcTag;
import com.galvirio.android.cobalt.entity.security.EntityPatrol;
import com.galvirio.android.cobalt.helper.DatabaseHelper;
import com.galvirio.android.cobalt.helper.PreferenceHelper;
import com.galvirio.android.cobalt.retrofit.AmazonRetrofit;
import com.galvirio.android.cobalt.retrofit.CobaltRetrofit;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.exceptions.Exceptions;

/**
 * Used as a single shared instance created by get(); its collaborators are static and are filled
 * in only on the first get() call.
 */
public class PatrolStore extends Store {
    public static String TAG = "PatrolStore";

    /**
     * Created lazily in get(); every later get() call returns this object and ignores its
     * dispatcher argument.
     */
    private static PatrolStore instance;
    private static DatabaseHelper database;
    private static AmazonRetrofit amazonRetrofit;
    private static CobaltRetrofit cobaltRetrofit;
    private static PreferenceHelper pref;
    private static FirebaseAnalytics firebase;

    /**
     * The patrol currently loaded; null after invalidatePatrol or when the server reports no
     * patrol, which is why isPatrolRunning and patrolExist check it first.
     */
    private EntityPatrol patrol;
    private ArrayList<EntityClient> clients = new ArrayList<>();
    private EntityClient client;
    /**
     * Tags keyed by serial, so saveNfcSerial can look up a scanned serial directly; replaced from
     * the server in addNfcList or from the database in createOrUpdatePatrol.
     */
    private Map<String, EntityNfcTag> tags = new HashMap<>();
    private Map<String, EntityBeacon> beacons = new HashMap<>();
    /**
     * Null means no path has been loaded; createOrUpdatePatrol requests one only while it is null,
     * and getPath hands out an empty list instead of null.
     */
    private ArrayList<LatLng[]> path = null;
    /**
     * Values entered by the user before an action runs; registerNewTag sends both and then clears
     * them, and uploadPatrolFile sends label as the upload comment.
     */
    private String tagSerial, label;

    /**
     * Set to true only by validatePatrol; addPatrolPath and invalidatePatrol put it back to false,
     * and isPatrolValid reports it.
     */
    private Boolean theOnlySentinelISwear = false;
    /**
     * Shared by getDateFromPatrol; its zone becomes UTC only once get() has run.
     */
    public final static SimpleDateFormat sdfPatrol = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Looper of the BackgroundThread that get() starts.
     */
    Looper backgroundLooper;

    protected PatrolStore(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * The first call builds the instance, takes helpers from App and starts the background thread;
     * later calls skip all of this.
     */
    public static PatrolStore get(Dispatcher d) {
        if (instance == null) {
            instance = new PatrolStore(d);
            pref = App.getPreferenceHelper();
            database = DatabaseHelper.get();
            amazonRetrofit = App.getAmazonAPI();
            cobaltRetrofit = App.getCobaltRetrofit();
            firebase = App.getFirebaseAnalytics();
            // The thread is started before its looper is read and stored on the instance.
            Store.BackgroundThread thread = new Store.BackgroundThread();
            thread.start();
            instance.backgroundLooper = thread.getLooper();

            // Setting the zone here affects every parse through the static sdfPatrol, as the
            // formatter is shared across instances.
            sdfPatrol.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return instance;
    }

    public EntityPatrol getPatrol() {
        Log.e(TAG, "GetPatrol() ->" + this.toString());
        return patrol;
    }

    public void setPatrol(EntityPatrol newPatrol) {
        Log.e(TAG, "setPatrol() ->" + this.toString());

        patrol = newPatrol;
    }

    @Override
    @Subscribe(sticky = true)
    public void onAction(Action action) {
        Bundle params = new Bundle();
        String actionData = "";
        Log.e(TAG, "Event as occurred : " + action.getType());
        switch (action.getType()) {
            case "amz-get-patrol":
                getCurrentPatrol();
                break;
            case "amz-get-patrol-path":
                getPatrolPath();
                break;
            case "amz-register-tag":
                registerNewTag((HashMap) action.getData());
                break;
            case "amz-save-nfc-serial":
                // Only this action type is passed to dispatcher.removeEvent; the others are
                // handled as delivered.
                dispatcher.removeEvent(action);
                saveNfcSerial((HashMap) action.getData());
                break;
            case "amz-start-security-check":
                startSecurityCheck((HashMap) action.getData());
                break;
            case "amz-stop-security-check":
                stopSecurityCheck();
                break;
            case "amz-confirm-security-check":
                confirmSecurityCheck();
                break;
            case "amz-stop-patrol":
                stopPatrol();
                // patrol must be non-null here, as stopPatrol also reads patrol.getId() before its
                // request starts.
                actionData = patrol.getName();
                break;
            case "amz-start-patrol":
                startPatrol();
                // Appending to the empty string turns the id into text, so an id of 42 is logged
                // as "42".
                actionData += patrol.getId();
                break;

            case "amz-start-manual-patrol":
                // The name uses the device's local time in the pattern "dd/MM/yy HH:mm" followed
                // by " Patrol", and the same text is logged as the action value.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy HH:mm");
                String patrolName = df.format(c.getTime()) + " Patrol";
                startManualPatrol((HashMap) action.getData(), patrolName);
                actionData = patrolName;
                break;

            case "amz-get-patrol-client":
                getClientList();
                break;

            case "amz-upload-patrol-file":
                uploadPatrolFile();
                break;
        }
        // The event name is the action type in upper case, so "amz-get-patrol" becomes
        // "AMZ-GET-PATROL"; VALUE stays empty except for the three patrol start and stop actions.
        params.putString("VALUE", actionData);
        firebase.logEvent(action.getType().toUpperCase(), params);
    }

    /**
     * The stored security-check flag and the store update change only after the server call
     * succeeds.
     */
    private void confirmSecurityCheck() {
        // Each item the request emits is mapped to Observable.empty(), so the body is dropped; an
        // error raised anywhere above doOnCompleted skips it and is turned by onErrorReturn into
        // handleErrorEvent's result, so subscribe() itself receives no error.
        amazonRetrofit.confirmSecurityCheck(pref.getUsername(), pref.getOrgId())
                .map(result -> amazonRetrofit.throwExceptionIfFailure(result))
                .map(result -> Observable.empty())
                .compose(amazonRetrofit.applySchedulers())
                .doOnCompleted(() -> {
                    pref.putSecurityCheckStatus(true);
                    emitStoreChange(new PatrolUpdate());
                })
                .onErrorReturn(error -> handleErrorEvent(error))
                .subscribe();
    }

    /**
     * Mirrors confirmSecurityCheck, but a successful request stores the security-check status as
     * false.
     */
    private void stopSecurityCheck() {
        amazonRetrofit.stopSecurityCheck(pref.getUsername(), pref.getOrgId())
                .map(result -> amazonRetrofit.throwExceptionIfFailure(result))
                .map(result -> Observable.empty())
                .compose(amazonRetrofit.applySchedulers())
                .doOnCompleted(() -> {
                    pref.putSecurityCheckStatus(false);
                    emitStoreChange(new PatrolUpdate());
                })
                .onErrorReturn(error -> handleErrorEvent(error))
                .subscribe();
    }

    /**
     * data must hold a Location and two Integer values; a missing integer makes the (int) unboxing
     * cast throw before any request is made.
     */
    private void startSecurityCheck(HashMap data) {
        Location location = (Location) data.get("key-location");
        int recurrence = (int) data.get("key-security-check-recurrence");
        int rate = (int) data.get("key-security-check-rate");
        // Longitude is passed before latitude in this call.
        amazonRetrofit.startSecurityCheck(pref.getUsername(), pref.getOrgId(), location.getLongitude(), location.getLatitude(), recurrence, rate)
                .map(result -> amazonRetrofit.throwExceptionIfFailure(result))
                .map(result -> Observable.empty())
                .compose(amazonRetrofit.applySchedulers())
                .doOnCompleted(() -> {
                    pref.putSecurityCheckStatus(true);
                    emitStoreChange(new PatrolUpdate());
                })
                .onErrorReturn(error -> handleErrorEvent(error))
                .subscribe();
    }

    private void registerNewTag(HashMap data) {
        // The user's serial and label are copied first because deleteSentTag clears the fields
        // right away, so they are cleared even when the request later fails.
        final String tagSerialTemp = tagSerial;
        final String tagNameTemp = label;
        deleteSentTag();

        Location location = (Location) data.get("key-location");
        // Coordinates are sent as strings built by concatenation, with 0 as the last argument.
        cobaltRetrofit.registerNewTag(tagSerialTemp, tagNameTemp,
                "" + location.getLatitude(),
                "" + location.getLongitude(),
                0)
                .map(result -> cobaltRetrofit.throwExceptionIfFailure(result))
                .map(result -> deleteSentTag())
                .compose(cobaltRetrofit.applySchedulers())
                .onErrorReturn(error -> handleErrorEvent(error))
                .doOnCompleted(() -> {
                    // Since onErrorReturn sits above this doOnCompleted, the PatrolUpdate is
                    // emitted after a failed request too, once handleErrorEvent has run.
                    emitStoreChange(new PatrolUpdate());
                })
                .subscribe();
    }

    /**
     * Needs a loaded patrol; the file id and upload type come from preferences and the comment
     * from label, which is not cleared here.
     */
    private void uploadPatrolFile(){
        String uploadComment = label;
        int patrolId = patrol.getId();
        int fileId = pref.getAndDeleteFileId();
        String uploadType = pref.getAndDeleteUploadType();
        cobaltRetrofit.uploadPatrolFile(patrolId, fileId, uploadComment, uploadType)
                .map(result -> cobaltRetrofit.throwExceptionIfFailure(result))
                .map(result -> addUploadId(result))
                .compose(cobaltRetrofit.applySchedulers())
                .doOnCompleted(() -> {
                    // Completion asks listeners for a location through RequestLocationEvent
                    // instead of emitting a PatrolUpdate.
                    emitStoreChange(new RequestLocationEvent());
                })
                .onErrorReturn(error -> handleErrorEvent(error))
                .subscribe();
    }

    /**
     * Reads the body as JSON and stores its integer "id"; a body of {"id": 17} saves 17. Parse and
     * read errors are only printed, so the stream still completes normally.
     */
    private Observable addUploadId(Response<ResponseBody> result) {
        try {
            JSONObject json = new JSONObject(result.body().string());
            pref.saveUploadId(json.getInt("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Observable.empty();
    }


    /**
     * Also started from addNfcList and from createOrUpdatePatrol while path is null, so a full
     * patrol load can fetch the path more than once.
     */
    private void getPatrolPath() {
        amazonRetrofit.getPatrolPath()
                .map(result -> amazonRetrofit.throwExceptionIfFailure(result))
                .map(result -> addPatrolPath(result))
                .compose(amazonRetrofit.applySchedulers())
                .doOnCompleted(() -> {
                    emitStoreChange(new PatrolUpdate());
                })
                .onErrorReturn(error -> handleErrorEvent(error))
                .subscribe();
    }

    /**
     * Replaces the whole tag list; its parser then starts getPatrolPath, so two PatrolUpdate
     * events follow one call.
     */
    private void getNfcTag() {
        cobaltRetrofit.getNfcTags()
                .map(result -> cobaltRetrofit.throwExceptionIfFailure(result))
                .map(result -> addNfcList(result))
                .compose(cobaltRetrofit.applySchedulers())
                .doOnCompleted(() -> {
                    emitStoreChange(new PatrolUpdate());
                })
                .onErrorReturn(error -> handleErrorEvent(error))
                .subscribe();
    }


    /**
     * Emits PatrolClientUpdate, the only event used for client list changes.
     */
    private void getClientList() {
        cobaltRetrofit.getPatrolClient()
                .map(result -> cobaltRetrofit.throwExceptionIfFailure(result))
                .map(result -> createOrUpdateClient(result))
                .compose(cobaltRetrofit.applySchedulers())
                .doOnCompleted(() -> {
                    emitStoreChange(new PatrolClientUpdate());
                })
                .onErrorReturn(error -> handleErrorEvent(error))
                .subscribe();
    }

    /**
     * data must hold an Integer client id and a client name; the patrol is reloaded only after the
     * start request has passed throwExceptionIfFailure.
     */
    private void startManualPatrol(HashMap data, String patrolName) {
        int clientId = (int) data.get("key-client-id");
        String clientName = (String) data.get("key-client-name");
        cobaltRetrofit.startManualPatrol(clientId, clientName, patrolName)
                .map(result -> cobaltRetrofit.throwExceptionIfFailure(result))
                .map(result -> true)
                .flatMap(success -> success ? cobaltRetrofit.getPatrol()
                        .map(result -> createOrUpdatePatrol(result))
                        .map(result -> Observable.empty())
                        .compose(cobaltRetrofit.applySchedulers())
                        .doOnCompleted(() -> emitStoreChange(new PatrolUpdate()))
                        : Observable.empty())
                .compose(cobaltRetrofit.applySchedulers())
                .onErrorReturn(error -> handleErrorEvent(error))
                .subscribe();
    }

    /**
     * patrol must already be loaded, because its id is read before the request is built.
     */
    private void startPatrol() {
        cobaltRetrofit.startPatrol(patrol.getId())
                .map(result -> cobaltRetrofit.throwExceptionIfFailure(result))
                .flatMap(dummy -> cobaltRetrofit.getPatrol()
                        .map(result -> createOrUpdatePatrol(result))
                        .retry(1)
                        .compose(cobaltRetrofit.applySchedulers())
                        .doOnCompleted(() -> emitStoreChange(new PatrolUpdate())))
                .compose(cobaltRetrofit.applySchedulers())
                .onErrorReturn(error -> handleErrorEvent(error))
                .subscribe();
    }

    /**
     * handleStopPatrol clears local patrol state before the reload; if the server then reports no
     * patrol, createOrUpdatePatrol invalidates again and patrol stays null.
     */
    private void stopPatrol() {
        cobaltRetrofit.stopPatrol(patrol.getId())
                .map(result -> cobaltRetrofit.throwExceptionIfFailure(result))
                .map(result -> handleStopPatrol(result))
                .flatMap(success -> success ? cobaltRetrofit.getPatrol()
                        .map(result -> cobaltRetrofit.throwExceptionIfFailure(result))
                        .map(result -> createOrUpdatePatrol(result))
                        .retry(1)
                        : Observable.empty())
                .compose(cobaltRetrofit.applySchedulers())
                .doOnCompleted(() -> {
                    Log.e(TAG, "Thread " + Thread.currentThread().getName());
                    emitStoreChange(new PatrolUpdate());
                })
                .onErrorReturn(error -> handleErrorEvent(error))
                .subscribe();
    }

    /**
     * The plain refresh path; createOrUpdatePatrol decides whether this is a new patrol, an update
     * or no patrol at all.
     */
    private void getCurrentPatrol() {
        cobaltRetrofit.getPatrol()
                .map(result -> cobaltRetrofit.throwExceptionIfFailure(result))
                .map(result -> createOrUpdatePatrol(result))
                .compose(cobaltRetrofit.applySchedulers())
                .doOnCompleted(() -> {
                    emitStoreChange(new PatrolUpdate());
                })
                .onErrorReturn(error -> handleErrorEvent(error))
                .subscribe();
    }

    /**
     * The database and map are emptied before parsing, so a failure partway leaves only the tags
     * read so far; the error is rethrown into the stream through Exceptions.propagate.
     */
    private Observable addNfcList(Response<ResponseBody> result) {
        try {
            database.deleteTags();
            tags.clear();
            JSONObject json = new JSONObject(result.body().string());
            JSONArray tagsList = json.getJSONArray("data");
            for (int i = 0; i < tagsList.length(); i++) {
                EntityNfcTag tag = new ObjectMapper().readValue(tagsList.get(i).toString(), EntityNfcTag.class);
                // Keyed by serial, so two entries with the same serial leave only the later one in
                // the map, while both are inserted into the database.
                tags.put(tag.getSerial(), tag);
                database.insertNfcTag(tag);
            }
            // The path is refreshed after every tag reload.
            getPatrolPath();
        } catch (Throwable e) {
            throw Exceptions.propagate(e);
        }
        return Observable.empty();
    }

    /**
     * path is replaced before parsing, so a JSON or read error leaves the lines parsed so far and
     * the failure is only printed.
     */
    private Observable addPatrolPath(Response<ResponseBody> result) {
        path = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(result.body().string());
            JSONArray jsonArr = json.getJSONArray("payload");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                JSONObject jsonPath = jsonObj.getJSONObject("geojson");
                Log.e(TAG, jsonPath.toString());
                //Line
                ArrayList<Position> points = new ArrayList<>();
                JSONArray features = jsonPath.getJSONArray("features");
                // Only the first feature of each payload entry's geojson is read.
                JSONObject feature = features.getJSONObject(0);
                JSONObject geometry = feature.getJSONObject("geometry");
                if (geometry != null) {
                    String type = geometry.getString("type");
                    // Geometry types other than LineString add no points, and such an entry adds
                    // nothing to path.
                    if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("LineString")) {
                        JSONArray coords = geometry.getJSONArray("coordinates");
                        for (int lc = 0; lc < coords.length(); lc++) {
                            JSONArray coord = coords.getJSONArray(lc);
                            // GeoJSON order is longitude then latitude, matching
                            // Position.fromCoordinates.
                            Position position = Position.fromCoordinates(coord.getDouble(0), coord.getDouble(1));
                            points.add(position);
                        }
                    }
                }

                // An entry with a three-point LineString adds one simplified LatLng array; an
                // entry with a Point type adds nothing.
                if (points.size() > 0) {
                    path.add(MapboxUtils.simplify(points));
                }
            }
            // Reached only when the whole payload parsed, so a newly loaded path always resets the
            // flag until validatePatrol is called again.
            theOnlySentinelISwear = false;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Observable.empty();
    }

    /**
     * Clears the stored clients and the selection before parsing; any error is rethrown into the
     * stream.
     */
    private Observable createOrUpdateClient(Response<?> result) {

        try {
            database.deletePatrolClient();
            clients.clear();
            client = null;

            JSONObject json = new JSONObject(((ResponseBody) result.body()).string());
            JSONArray clientsList = json.getJSONArray("data");

            for (int i = 0; i < clientsList.length(); i++) {
                // This client is a loop-local variable; the field of the same name is assigned
                // only after the loop.
                EntityClient client = new ObjectMapper().readValue(clientsList.get(i).toString(), EntityClient.class);
                clients.add(client);
                database.insertPatrolClient(client);
            }
            // Exactly one client is selected automatically; with zero or several, client stays
            // null until setClient is called.
            if (clientsList.length() == 1) {
                Log.e(TAG, "One and only..");
                client = clients.get(0);
            }
        } catch (Throwable e) {
            throw Exceptions.propagate(e);
        }

        return Observable.empty();
    }

    /**
     * Returns true only for a JSON body whose "status" is "success", after clearing local patrol
     * state. A null response, another status such as "error", or a parse failure all end in the
     * IOException below, which becomes a stream error.
     */
    private boolean handleStopPatrol(Response<?> result) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject(((ResponseBody) result.body()).string());
                if (json.has("status") && json.getString("status").equals("success")) {
                    invalidatePatrol();
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        throw Exceptions.propagate(new IOException("Cobalt request failed"));
    }

    /**
     * Returns an empty Observable so it can also be used inside a map step after a successful
     * registration.
     */
    private Observable deleteSentTag() {
        label = null;
        tagSerial = null;
        return Observable.empty();
    }

    /**
     * Nothing happens when no tags are loaded: no event is emitted and the serial is not saved to
     * preferences.
     */
    private void saveNfcSerial(HashMap data) {
        String serial = (String) data.get("key-nfc-serial");
        EntityNfcTag tag = tags.get(serial);
        Boolean isTagFound = false;

        String message = "Tag not registered, contact your supervisor";

        if (!tags.isEmpty()) {
            if (tag != null) {
                isTagFound = true;
                // A tag scanned for the third time goes from counter 2 to 3, giving the message
                // "name  (3)".
                int counter = (tag.getCounter() + 1);
                tag.setCounter(counter);
                tag.setTagged(true);
                tags.put(serial, tag);
                database.updateTag(tag);
                message = tag.getName() + "  (" + counter + ")";
                // Events here are sticky, so a listener that subscribes later still receives the
                // latest one.
                emitStickyStoreChange(new RequestLocationEvent());
            }
            // Any scanned serial is saved once tags are loaded, including one not found in the
            // map, which keeps the default message and isFound false.
            pref.saveNfcSerial(serial);
            emitStickyStoreChange(new PostNfcTag(message, serial, isTagFound));
        }
    }

    /**
     * Fills beacons with three fixed entries keyed by id, each with altitude, latitude and
     * longitude; updateBeacon changes only these ids, and calling this again replaces them.
     */
    public void fillBeaconData() {
        EntityBeacon green = new EntityBeacon();
        green.setId("50374:1052");
        green.setAltitude(67.2057D);
        green.setLatitude(45.49936687043808);
        green.setLongitude(-73.5584208369255);

        EntityBeacon purple = new EntityBeacon();
        purple.setId("14378:34920");
        purple.setAltitude(67.2057D);
        purple.setLatitude(45.49932363027687);
        purple.setLongitude(-73.55836316943169);

        EntityBeacon blue = new EntityBeacon();
        blue.setId("50879:48130");
        blue.setAltitude(67.2057D);
        blue.setLatitude(45.499351830385784);
        blue.setLongitude(-73.55855494737625);

        beacons.put(blue.getId(), blue);
        beacons.put(purple.getId(), purple);
        beacons.put(green.getId(), green);
    }


    /**
     * Compares the server's first patrol with the one in the database to decide between clearing
     * state, loading a new patrol or updating the known one; any error is rethrown into the
     * stream.
     */
    private Observable createOrUpdatePatrol(Response<?> result) {
        Log.e(TAG, "Thread (createOrUpdatePatrol)" + Thread.currentThread().getName());

        try {
            EntityPatrol previousPatrol = database.getPatrol();
            JSONObject json = new JSONObject(((ResponseBody) result.body()).string());
            JSONArray pointsList = json.getJSONArray("data");

            // An empty "data" array means no current patrol, so all local patrol state is cleared
            // and patrol stays null.
            if (pointsList.length() == 0) {
                invalidatePatrol();
                Log.w(TAG, "No current patrol..");
            } else {
                EntityPatrol newPatrol = new ObjectMapper().readValue(pointsList.getString(0), EntityPatrol.class);
                // With a stored id 5 and a server id 7, local state is cleared, patrol 7 is
                // inserted and its tags are fetched.
                if ((previousPatrol == null) || !previousPatrol.getId().equals(newPatrol.getId())) {
                    Log.e(TAG, "Loading new patrol..");
                    invalidatePatrol();
                    database.insertPatrol(newPatrol);
                    getNfcTag();
                } else {
                    // The start date is copied only when the server has one and the stored patrol
                    // does not, so a patrol started on another device becomes running here.
                    if (previousPatrol.getStarteddate() == null && newPatrol.getStarteddate() != null) {
                        previousPatrol.setStarteddate(newPatrol.getStarteddate());
                        database.updatePatrol(newPatrol);
                        Log.e(TAG, "The shift has been updated somewhere else..");
                    }

                    // Tags come from the database when it has any, otherwise from the server.
                    if (database.getAllTags().isEmpty()) {
                        getNfcTag();
                    } else {
                        tags = database.getAllTags();
                        Log.e(TAG, "Loading the tags list: {" + tags.size() + "}");
                    }
                }
                setPatrol(newPatrol);
                pref.setPatrolId(newPatrol.getId());
                // invalidatePatrol sets path to null, so a newly loaded patrol always gets its
                // path requested here.
                if (path == null) {
                    getPatrolPath();
                }
            }
        } catch (Throwable e) {
            throw Exceptions.propagate(e);
        }

        return Observable.empty();
    }

    /**
     * Returns null for a null, empty or unparseable string; otherwise the "yyyy-MM-dd HH:mm:ss"
     * text is read through the shared sdfPatrol.
     */
    public Date getDateFromPatrol(String date) {
        Date date1 = null;
        if (date != null && !date.isEmpty()) {
            try {
                date1 = sdfPatrol.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date1;
    }

    @Override
    StoreChangeEvent changeEvent() {
        return new PatrolUpdate();
    }

    public boolean isPatrolRunning() {
        // Running means a patrol is loaded and has a start date.
        return (patrol != null) && (patrol.getStarteddate() != null);
    }

    public boolean isPatrolValid() {
        return theOnlySentinelISwear;
    }

    public void validatePatrol() {
        theOnlySentinelISwear = true;
    }

    /**
     * Clears the database, preferences and memory together so no part keeps an old patrol id, tag
     * or path.
     */
    public void invalidatePatrol() {
        Log.d(TAG, "Invalidating patrol..");
        database.deletePatrol();
        pref.deletePatrolId();
        patrol = null;
        tags.clear();
        path = null;
        theOnlySentinelISwear = false;
    }

    public boolean patrolExist(){
        return patrol != null;
    }

    public ArrayList<EntityClient> getClients() {
        return clients;
    }

    public void setClient(EntityClient client) {
        this.client = client;
    }

    public EntityClient getClient() {
        return client;
    }

    /**
     * Returns a new list of the map's values, in no defined order.
     */
    public ArrayList<EntityNfcTag> getTags() {
        return new ArrayList<>(tags.values());
    }

    public ArrayList<LatLng[]> getPath() {
        // Returns the stored list itself when loaded, not a copy.
        return path == null ? new ArrayList<>() : path;
    }

    public String getTag() {
        return tagSerial;
    }

    public void setTag(String tag) {
        tagSerial = tag;
    }

    /**
     * Ids not in beacons are ignored; the measured power is stored as the transmit power used by
     * getDistance.
     */
    public void updateBeacon(String id, Beacon beacon) {
        if (beacons.containsKey(id)) {
            beacons.get(id).setRssi(beacon.getRssi());
            beacons.get(id).setTxPower(beacon.getMeasuredPower());
            beacons.get(id).setBeacon(beacon);
        }
    }

    /**
     * Estimates the distance from the signal strength:
     * RSSI = TxPower - 10 * n * lg(d), with the environment factor n = 2 (free space),
     * so d = 10 ^ ((TxPower - RSSI) / (10 * 2)).
     */
    double getDistance(int rssi, int txPower) {
        // With txPower -59 and rssi -79 the exponent is 20 / 20 = 1, so d is 10; equal values give
        // 1.
        double d = Math.pow(10d, ((double) txPower - rssi) / (10 * 2));
        return d;
    }

    public void saveLabelText(String name) {
        // Concatenation with "" turns a null name into the text "null".
        label = "" + name;
        Log.e(TAG, "Saving text label : " + label);
    }

    public String getLabel() {
        return label;
    }

    public void deleteLabel() {
        this.label = null;
    }

    /**
     * Sticky event from saveNfcSerial carrying the message to show, the scanned serial and whether
     * it matched a loaded tag.
     */
    public class PostNfcTag implements StoreChangeEvent {
        private String message, nfcSerial;
        private Boolean isFound;

        public PostNfcTag(String msg, String serial, Boolean isFound) {
            setMessage(msg);
            setNfcSerial(serial);
            setFound(isFound);
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Boolean isFound() {
            return isFound;
        }

        public void setFound(Boolean isFound) {
            this.isFound = isFound;
        }

        public String getNfcSerial() {
            return nfcSerial;
        }

        public void setNfcSerial(String nfcSerial) {
            this.nfcSerial = nfcSerial;
        }
    }

    /**
     * Marker event emitted after the client list has been loaded.
     */
    public class PatrolClientUpdate implements StoreChangeEvent {
    }

    /**
     * Marker event emitted after patrol, path, tag or security-check state changes, and returned
     * by changeEvent.
     */
    public class PatrolUpdate implements StoreChangeEvent {
    }

    /**
     * Marker event emitted after a known tag is scanned or a patrol file upload completes.
     */
    public class RequestLocationEvent implements StoreChangeEvent {
    }

}
