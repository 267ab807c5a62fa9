/*
 * Turns dispatched actions into REST calls, caches the parsed results in memory and in the local
 * database, and tells listeners when data changes. onAction gets each Action from the dispatcher,
 * switches on its type string and calls one private handler. Most handlers build an RxJava chain:
 * the HTTP response is checked with throwExceptionIfFailure, the body is parsed in a map step that
 * fills a list field or writes through DatabaseHelper, and a change event is emitted on
 * completion. Screens read the cached lists through the public getters. Several handlers rely on
 * selections made earlier through updatePlan, setSelectedCrisis or setSelectedTask.
 */
package com.galvirio.android.cobalt.store;

import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galvirio.android.cobalt.App;
import com.galvirio.android.cobalt.Utils;
import com.galvirio.android.cobalt.dao.DbManager;
import com.galvirio.android.cobalt.dao.GenericDAO;
import com.galvirio.android.cobalt.dispatcher.Action;
import com.galvirio.android.cobalt.dispatcher.Dispatcher;
import com.galvirio.android.cobalt.entity.EntityGuess;
import com.galvirio.android.cobalt.entity.EntityList;
import com.galvirio.android.cobalt.entity.crisis.EntityAllContact;
import com.galvirio.android.cobalt.entity.crisis.EntityComment;
import com.galvirio.android.cobalt.entity.crisis.EntityCrisis;
import com.galvirio.android.cobalt.entity.crisis.EntityNotification;
import com.galvirio.android.cobalt.entity.crisis.EntityTask;
import com.galvirio.android.cobalt.entity.incident.EntityForm;
import com.galvirio.android.cobalt.entity.incident.EntityGroup;
import com.galvirio.android.cobalt.entity.incident.EntityIncident;
import com.galvirio.android.cobalt.entity.incident.EntityOption;
import com.galvirio.android.cobalt.entity.incident.EntityPlanTemplate;
import com.galvirio.android.cobalt.entity.mobile.EntityCategories;
import com.galvirio.android.cobalt.entity.mobile.EntityCategory;
import com.galvirio.android.cobalt.entity.mobile.EntityPlan;
import com.galvirio.android.cobalt.entity.mobile.EntityUser;
import com.galvirio.android.cobalt.helper.DatabaseHelper;
import com.galvirio.android.cobalt.helper.PreferenceHelper;
import com.galvirio.android.cobalt.retrofit.AmazonRetrofit;
import com.galvirio.android.cobalt.retrofit.CobaltRetrofit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

public class CobaltStore extends Store {

    public static String TAG = "CobaltStore";
    /**
     * Created lazily by get; the static helpers below are filled in that same first call and
     * shared by every later caller.
     */
    private static CobaltStore instance = null;
    static PreferenceHelper pref;
    private static FirebaseAnalytics firebase;
    private static DatabaseHelper database;
    static CobaltRetrofit cobaltRetrofit;
    static AmazonRetrofit amazonRetrofit;

    /**
     * Looper of the BackgroundThread started in get.
     */
    Looper backgroundLooper;

    /**
     * Plan template chosen by updatePlan; launchIncident and getPlanForms dereference it, so a
     * plan must be chosen before either runs.
     */
    private EntityPlanTemplate plan = null;
    /**
     * Forms of the current plan sorted by sequence, filled lazily by getPlanForms and emptied by
     * updatePlan; the step indexes used by getPlanForm and getOptions point into this list.
     */
    private ArrayList<EntityForm> planForms = new ArrayList<>();
    /**
     * Per-step copies of option lists, keyed by the form's index in planForms, built on the first
     * getOptions call for a step and emptied by updatePlan.
     */
    private Map<Integer, ArrayList<EntityOption>> formOptions = new HashMap<>();
    private ArrayList<EntityAllContact> contacts = new ArrayList<>();
    /**
     * True from the start of postFile until its chain completes, whether the upload succeeded or
     * failed.
     */
    boolean isFileUploading = false;

    /**
     * Most lists below are refreshed in place with clear then addAll, so a reference already
     * handed out by a getter sees later refreshes; planList is the exception, since
     * setSelectedCategory assigns a new list.
     */
    private ArrayList<EntityList> crisis = new ArrayList<>();
    private ArrayList<EntityList> incidents = new ArrayList<>();
    private ArrayList<EntityList> planTemplates = new ArrayList<>();
    private ArrayList<EntityList> tasks = new ArrayList<>();
    private ArrayList<EntityList> mobilePlan = new ArrayList<>();
    private ArrayList<EntityPlan> planList = new ArrayList<>();
    private ArrayList<EntityComment> comments = new ArrayList<>();
    private ArrayList<EntityGuess> visitors = new ArrayList<>();

    private EntityCategory category = null;
    private EntityGuess visitor = null;
    /**
     * Crisis entry picked by setSelectedCrisis; set back to null when a complex-task update
     * reports CRISIS_CLOSED.
     */
    private EntityList crisisAction = null;
    /**
     * Task picked by setSelectedTask; getComments, postComment and checkTaskStatus use its id and
     * object.
     */
    private EntityTask task = null;
    private ArrayList<EntityList> notifications = new ArrayList<>();
    /**
     * Value kept by saveLabelText and consumed, read then cleared, by the next updateTask.
     */
    private String label;

    /**
     * Only sets up the Store base; the shared helpers are filled by get, not here.
     */
    protected CobaltStore(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Returns the single instance, creating it on the first call; the dispatcher argument is used
     * only then and ignored afterwards. The first call also copies the preference, database, REST
     * and analytics helpers from App into static fields and starts a BackgroundThread whose looper
     * is kept.
     */
    public static CobaltStore get(Dispatcher dispatcher) {
        if (instance == null) {
            instance = new CobaltStore(dispatcher);
            pref = App.getPreferenceHelper();
            database = DatabaseHelper.get();

            cobaltRetrofit = App.getCobaltRetrofit();
            amazonRetrofit = App.getAmazonAPI();
            firebase = App.getFirebaseAnalytics();

            BackgroundThread backgroundThread = new BackgroundThread();
            backgroundThread.start();
            instance.backgroundLooper = backgroundThread.getLooper();
        }
        return instance;
    }

    /**
     * Default change event for the Store base: an unnamed CobaltStoreChangeEvent.
     */
    @Override
    StoreChangeEvent changeEvent() {
        return new CobaltStoreChangeEvent();
    }

    /**
     * Declared sticky, so with EventBus the last sticky Action posted is also delivered when the
     * store registers. Every action is logged to Firebase Analytics under its type in upper case,
     * including a type that no case matches. VALUE holds the username for login and is left empty
     * for all other types.
     */
    @Subscribe(sticky = true)
    @Override
    public void onAction(Action action) {
        Bundle params = new Bundle();
        String msg = "";
        Log.e(TAG, "Event as occurred : " + action.getType());

        switch (action.getType()) {
            // Action data is a HashMap keyed by strings such as key-username; login is the only
            // case whose data feeds the logged value.
            case "amz-login": login((HashMap) action.getData());
                msg = (String) ((HashMap) action.getData()).get("key-username");
                break;
            case "amz-launch-incident": launchIncident((HashMap) action.getData());
                break;
            case "amz-get-incident": getIncidents();
                break;
            case "amz-update-task": updateTask((HashMap) action.getData());
                break;
            case "amz-get-crisis": getCrisis();
                break;
            case "amz-send-panic-alert": sendPanicAlert((HashMap) action.getData());
                break;
            case "amz-get-contacts": getContacts();
                break;
            case "amz-post-notification": postNotification((HashMap) action.getData());
                break;
            case "amz-post-new-notification": postNewNotification((HashMap) action.getData());
                break;
            case "amz-get-notification-template": getNotificationTemplate();
                break;
            // Only this case hands the action to dispatcher.removeEvent, and it does so before the
            // upload starts.
            case "amz-post-file": dispatcher.removeEvent(action); postFile((HashMap) action.getData());
                break;
            case "amz-get-mobile-plan": getMobilePlan();
                break;
            case "amz-update-complex-task": updateComplexTask((HashMap) action.getData());
                break;
            // Handled locally with a database write and no network call.
            case "AMZ_MONITOR_TASK": monitorTask((HashMap) action.getData());
                break;
            case "amz-get-comments": getComments();
                break;
            case "amz-post-comment": postComment((HashMap) action.getData());
                break;
            case "amz-get-visitor": getVisitorsList();
                break;
        }

        params.putString("VALUE", msg);
        firebase.logEvent(action.getType().toUpperCase(), params);
    }

    /**
     * When the database holds no visitors, three sample PENDING visitors are built, appended to
     * the in-memory list and written with updateVisitorList. Otherwise the in-memory list is
     * replaced by the stored one. There is no network call, so the change event is emitted right
     * away.
     */
    private void getVisitorsList(){
        if(database.getVisitorsList().isEmpty()) {
            EntityGuess theFirst = new EntityGuess();
            theFirst.setScheduledDate("14:00");
            theFirst.setArrivalTime("-");
            theFirst.setLeftTime("-");
            theFirst.setStatus("PENDING");
            theFirst.setHostName("Alex Carter");
            theFirst.setCompanyGuess("Harbor Plaza");
            theFirst.setCompanyHost("Cobalt");

            EntityGuess theSecond = new EntityGuess();
            theSecond.setScheduledDate("12:35");
            theSecond.setArrivalTime("-");
            theSecond.setLeftTime("-");
            theSecond.setHostName("Sam Miller");
            theSecond.setStatus("PENDING");
            theSecond.setCompanyGuess("GRC");
            theSecond.setCompanyHost("Cobalt");

            EntityGuess theThird = new EntityGuess();
            theThird.setScheduledDate("17:50");
            theThird.setArrivalTime("-");
            theThird.setLeftTime("-");
            theThird.setStatus("PENDING");
            theThird.setHostName("Chris Dalton");
            theThird.setCompanyGuess("Bell");
            theThird.setCompanyHost("Cobalt");

            visitors.add(theFirst);
            visitors.add(theSecond);
            visitors.add(theThird);

            database.updateVisitorList(visitors);

        }else {
            visitors.clear();
            visitors.addAll(database.getVisitorsList());
        }
        // Logs the stored count after any seeding.
        Log.e(TAG, "" + database.getVisitorsList().size());
        emitStoreChange(new CobaltStoreChangeEvent());

    }

    /**
     * Fetches comments for the task chosen by setSelectedTask, so a task must be selected first.
     * doOnCompleted sits after onErrorReturn, so the change event fires on failure as well as on
     * success.
     */
    private void getComments(){
        int id = task.getTaskId();

        Observable<Response<ResponseBody>> retrofit = cobaltRetrofit.getComments(id);

        retrofit
                .map(cobaltRetrofit::throwExceptionIfFailure)
                .map(this::updateComments)
                .compose(cobaltRetrofit.applySchedulers())
                .onErrorReturn(error -> {cobaltRetrofit.recordErrorMsg(error);
                    return handleErrorEvent(error); })
                .doOnCompleted(() -> emitStoreChange(new CobaltStoreChangeEvent()))
                .subscribe();
    }

    /**
     * Posts a comment for the selected task. Only after the post passes throwExceptionIfFailure,
     * flatMap fetches the whole comment list again, so the cache includes the new entry. The data
     * must hold a String key-comment and a Boolean key-sentinel; unboxing a missing key-sentinel
     * throws.
     */
    private void postComment(HashMap data){

        int id = task.getTaskId();
        String myComment = (String) data.get("key-comment");
        boolean sentinel = (boolean) data.get("key-sentinel");

        Observable<Response<ResponseBody>> retrofit;

        retrofit = cobaltRetrofit.postComment(id, myComment, sentinel);

        retrofit
                .map(cobaltRetrofit::throwExceptionIfFailure)
                .flatMap(response -> cobaltRetrofit.getComments(id)
                        .map(cobaltRetrofit::throwExceptionIfFailure)
                        .map(this::updateComments)
                )
                .map(response -> Observable.empty())
                .compose(cobaltRetrofit.applySchedulers())
                .onErrorReturn(error -> {cobaltRetrofit.recordErrorMsg(error);
                    return handleErrorEvent(error); })
                .doOnCompleted(() -> emitStoreChange(new CobaltStoreChangeEvent()))
                .subscribe();
    }

    /**
     * Authenticates first, then runs two calls in parallel: the profile fetch, and the
     * amazonRetrofit authentication that also sends the device token from preferences.
     * connectSuccess runs as soon as the first response passes its check, so DbManager.init has
     * been called before updateProfile writes to the database. Credentials are saved and the
     * change event emitted only in doOnCompleted of the zipped stream, that is, only when both
     * parallel calls complete. A failed call goes to onErrorReturn, and this chain itself then
     * emits no change event.
     */
    private void login(HashMap credentials) {

        String username = (String) credentials.get("key-username");
        String orgid = (String) credentials.get("key-orgid");
        String password = (String) credentials.get("key-password");
        String deviceToken = pref.getFirebaseToken();

        Observable<Response<ResponseBody>> retrofit = null;

        retrofit = cobaltRetrofit.authenticate(username, orgid, password);

        // Unlike the other handlers, this chain sets its own schedulers: the work runs on the io
        // scheduler and results are observed on the Android main thread.
        retrofit
                .map(cobaltRetrofit::throwExceptionIfFailure)
                .map(response -> {connectSuccess(); return cobaltRetrofit.updateTokenBody(response);})
                .flatMap(response -> Observable.zip(cobaltRetrofit.getProfile()
                                        .map(this::updateProfile)
                                        .subscribeOn(Schedulers.io()
                                        ),
                                amazonRetrofit.authenticate(username, orgid, password, deviceToken).toList().subscribeOn(Schedulers.io()),
                                (prof, amz) -> Observable.empty())
                        .doOnCompleted(() -> {
                            pref.saveUsername(username);
                            pref.saveOrgid(orgid);
                            pref.savePassword(password);
                            emitStoreChange(new CobaltStoreChangeEvent());
                        }))
                .onErrorReturn(error -> {cobaltRetrofit.recordErrorMsg(error);
                    return handleErrorEvent(error); })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Launches an incident for the plan chosen by updatePlan. The incident JSON is sent as an
     * application/json body together with the location's coordinates and the patrol id.
     * doOnCompleted is placed before onErrorReturn, so the named event amz-launch-incident is
     * emitted only when checkIfSuccess passes; any failure skips it.
     */
    private void launchIncident(HashMap hash) {

        Location location = (Location) hash.get("key-location");
        JSONObject incidentData = (JSONObject) hash.get("key-incident");
        String templateId = plan.getTemplateId();
        int planId = plan.getId();
        int patrolId = (int) hash.get("key-patrol-id");
        RequestBody incidentJSON = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), incidentData.toString());

        Observable<Response<ResponseBody>> retrofit;

        retrofit = cobaltRetrofit.launchIncident(incidentJSON, templateId, planId, patrolId, location.getLatitude(), location.getLongitude(), "EMP");

        retrofit
                .map(cobaltRetrofit::throwExceptionIfFailure)
                .map(this::checkIfSuccess)
                .compose(cobaltRetrofit.applySchedulers())
                .doOnCompleted(() -> emitStoreChange(new CobaltStoreChangeEvent("amz-launch-incident")))
                .onErrorReturn(error -> {cobaltRetrofit.recordErrorMsg(error);
                    return handleErrorEvent(error); })
                .subscribe();
    }

    /**
     * Asks for the INCIDENT_TEMPLATE_FLAG timestamp first, and checkIncidentTimestamp decides
     * whether the templates are fetched. When it returns an empty Observable, the later map steps
     * never run, but the chain still completes and emits a change event.
     */
    private void getIncidents() {

        Observable<Response<ResponseBody>> retrofit1;

        retrofit1 = cobaltRetrofit.getPingUpdate("INCIDENT_TEMPLATE_FLAG");

        retrofit1
                .flatMap(this::checkIncidentTimestamp)
                .map(cobaltRetrofit::throwExceptionIfFailure)
                .map(this::createOrUpdateIncidents)
                .compose(cobaltRetrofit.applySchedulers())
                .onErrorReturn(error -> {cobaltRetrofit.recordErrorMsg(error);
                    return handleErrorEvent(error); })
                .doOnCompleted(() -> emitStoreChange(new CobaltStoreChangeEvent()))
                .subscribe();
    }

    /**
     * The crisis id arrives as a String and is parsed; the task and action ids must be boxed
     * Integers. The saved label is taken and cleared before either call, so it applies to one
     * update only: after saveLabelText with 12, the next updateTask sends 12 and the one after
     * sends no value.
     */
    private void updateTask(HashMap data) {

        int crisisId = Integer.valueOf((String)data.get("key-crisis-id"));
        int taskId = (int) data.get("key-task-id");
        int actionId = (int) data.get("key-action-id");
        String value = label;
        label = null;
        String status = (String) data.get("key-action");

        Observable<Response<ResponseBody>> retrofit;

        // Without a saved label the task is updated without a value
        if(value == null || value.isEmpty())
        {
            retrofit = cobaltRetrofit.updateTask(crisisId, taskId, actionId, status);

            retrofit
                    .map(cobaltRetrofit::throwExceptionIfFailure)
                    .map(response -> this.checkTaskStatus(response, status, taskId))
                    .compose(cobaltRetrofit.applySchedulers())
                    .onErrorReturn(error -> {cobaltRetrofit.recordErrorMsg(error);
                        return handleErrorEvent(error); })
                    .doOnCompleted(() -> emitStoreChange(new CobaltStoreChangeEvent()))
                    .subscribe();

        }else{
            retrofit = cobaltRetrofit.updateTask(crisisId, taskId, actionId, value, status);

            retrofit
                    .map(cobaltRetrofit::throwExceptionIfFailure)
                    .map(response -> this.checkTaskStatus(response, status, taskId))
                    .compose(cobaltRetrofit.applySchedulers())
                    .onErrorReturn(error -> {cobaltRetrofit.recordErrorMsg(error);
                        return handleErrorEvent(error); })
                    .doOnCompleted(() -> emitStoreChange(new CobaltStoreChangeEvent()))
                    .subscribe();
        }
    }

    /**
     * Sets the action on the task object passed in the data map, not on the selected task field,
     * and writes it to the database; listeners are notified at once.
     */
    private void monitorTask(HashMap data){
        Log.e(TAG, "MonitorTask");
        EntityTask task = (EntityTask) data.get("key-task");
        String action = (String) data.get("key-action");
        task.setAction(action);
        database.updateTask(task);

        emitStoreChange(new CobaltStoreChangeEvent());
    }

    /**
     * Public, so it can be called directly as well as through onAction. addOrUpdateCrisis rethrows
     * parse errors, so a malformed body ends in onErrorReturn just like a failed request.
     */
    public void getCrisis() {

        Observable<Response<ResponseBody>> retrofit;

        retrofit = cobaltRetrofit.getCrisis();

        retrofit
                .map(cobaltRetrofit::throwExceptionIfFailure)
                .map(this::addOrUpdateCrisis)
                .compose(cobaltRetrofit.applySchedulers())
                .onErrorReturn(error -> {cobaltRetrofit.recordErrorMsg(error);
                    return handleErrorEvent(error); })
                .doOnCompleted(() -> emitStoreChange(new CobaltStoreChangeEvent()))
                .subscribe();
    }

    /**
     * Sends the location's latitude and longitude; checkIfSuccess turns any status other than
     * success into an error.
     */
    private void sendPanicAlert(HashMap data) {

        Location location = (Location) data.get("key-location");
        Observable<Response<ResponseBody>> retrofit;

        retrofit = cobaltRetrofit.sendPanicAlert(location.getLatitude(), location.getLongitude());

        retrofit
                .map(cobaltRetrofit::throwExceptionIfFailure)
                .map(this::checkIfSuccess)
                .compose(cobaltRetrofit.applySchedulers())
                .onErrorReturn(error -> {cobaltRetrofit.recordErrorMsg(error);
                    return handleErrorEvent(error); })
                .doOnCompleted(() -> emitStoreChange(new CobaltStoreChangeEvent()))
                .subscribe();

    }

    /**
     * Sends a new message to the contact list id from key-contact-list, using the two-argument
     * postNotification.
     */
    private void postNewNotification(HashMap data) {

        String id = (String) data.get("key-contact-list");
        String msg = (String) data.get("key-notification-msg");

        Observable<Response<ResponseBody>> retrofit = null;

        retrofit = cobaltRetrofit.postNotification(id, msg);

        retrofit
                .map(cobaltRetrofit::throwExceptionIfFailure)
                .map(this::checkIfSuccess)
                .compose(cobaltRetrofit.applySchedulers())
                .onErrorReturn(error -> {cobaltRetrofit.recordErrorMsg(error);
                    return handleErrorEvent(error); })
                .doOnCompleted(() -> emitStoreChange(new CobaltStoreChangeEvent()))
                .subscribe();
    }

    /**
     * Fetches all contacts; createOrUpdateContact decides whether they are stored or the cached
     * copy is kept.
     */
    private void getContacts() {

        final Observable<Response<ResponseBody>> retrofit = cobaltRetrofit.getContacts();

        retrofit
                .map(cobaltRetrofit::throwExceptionIfFailure)
                .map(this::createOrUpdateContact)
                .compose(cobaltRetrofit.applySchedulers())
                .onErrorReturn(error -> {cobaltRetrofit.recordErrorMsg(error);
                    return handleErrorEvent(error); })
                .doOnCompleted(() -> emitStoreChange(new CobaltStoreChangeEvent()))
                .subscribe();
    }

    /**
     * Sends an existing notification by id. As in launchIncident, doOnCompleted comes before
     * onErrorReturn, so the change event is emitted only on success.
     */
    private void postNotification(HashMap data) {

        String id = (String) data.get("key-notification-id");
        Observable<Response<ResponseBody>> retrofit = null;

        retrofit = cobaltRetrofit.postNotification(id);

        retrofit
                .map(cobaltRetrofit::throwExceptionIfFailure)
                .map(this::checkIfSuccess)
                .compose(cobaltRetrofit.applySchedulers())
                .doOnCompleted(() -> emitStoreChange(new CobaltStoreChangeEvent()))
                .onErrorReturn(error -> {cobaltRetrofit.recordErrorMsg(error);
                    return handleErrorEvent(error); })
                .subscribe();
    }

    /**
     * Loads the notification templates into the notifications list.
     */
    private void getNotificationTemplate() {

        Observable<Response<ResponseBody>> retrofit = null;

        retrofit = cobaltRetrofit.getNotificationTemplate();

        retrofit
                .map(cobaltRetrofit::throwExceptionIfFailure)
                .map(this::fillNotificationTemplate)
                .compose(cobaltRetrofit.applySchedulers())
                .onErrorReturn(error -> {cobaltRetrofit.recordErrorMsg(error);
                    return handleErrorEvent(error); })
                .doOnCompleted(() -> emitStoreChange(new CobaltStoreChangeEvent()))
                .subscribe();
    }

    /**
     * Uploads the file as a multipart map with fixed Id and Name parts. The extension is the last
     * three characters of the path: /sdcard/photo.jpg gives jpg, and the part is sent with
     * filename cobalt.jpg. isFileUploading is cleared in doOnCompleted after onErrorReturn, so it
     * resets on failure too. Listeners then get a FileUploadEvent, not a CobaltStoreChangeEvent.
     */
    private void postFile(HashMap data) {

        String type = (String) data.get("key-file-type");
        String path = (String) data.get("key-file-path");
        isFileUploading = true;

        Map<String, RequestBody> map = new HashMap<>();
        map.put("Id", Utils.toRequestBody("0"));
        map.put("Name", Utils.toRequestBody("example"));

        String ext = path.substring(path.length() - 3, path.length());

        if(path != null) {
            File file = new File(path);
            RequestBody fileBody = RequestBody.create(MediaType.parse(type), file);
            // The map key carries the filename inside the part's Content-Disposition value: the
            // embedded quotes close the name and open the filename attribute.
            map.put("file\"; filename=\"" + "cobalt." + ext + "\"", fileBody);
        }

        Observable<Response<ResponseBody>> retrofit = cobaltRetrofit.postFile(map);

        retrofit
                .map(cobaltRetrofit::throwExceptionIfFailure)
                .map(response -> addFile(response, ext, type))
                .compose(cobaltRetrofit.applySchedulers())
                .onErrorReturn(error -> {cobaltRetrofit.recordErrorMsg(error);
                    return handleErrorEvent(error); })
                .doOnCompleted(() -> {
                    isFileUploading = false;
                    emitStoreChange(new FileUploadEvent());
                })
                .subscribe();
    }

    /**
     * Same timestamp-gated pattern as getIncidents, but using ICARD_FLAG and
     * checkMobilePlanTimestamp.
     */
    private void getMobilePlan(){

        Observable<Response<ResponseBody>> retrofit1;

        retrofit1 = cobaltRetrofit.getPingUpdate("ICARD_FLAG");

        retrofit1
                .flatMap(this::checkMobilePlanTimestamp)
                .map(cobaltRetrofit::throwExceptionIfFailure)
                .map(this::createOrUpdateMobilePlan)
                .compose(cobaltRetrofit.applySchedulers())
                .onErrorReturn(error -> {cobaltRetrofit.recordErrorMsg(error);
                    return handleErrorEvent(error); })
                .doOnCompleted(() -> emitStoreChange(new CobaltStoreChangeEvent()))
                .subscribe();
    }

    /**
     * All four keys must be boxed Integers. checkCrisisStatus clears the selected crisis when the
     * server reports CRISIS_CLOSED. The crisis list is then fetched again, so the cache reflects
     * the state after the rule was applied.
     */
    private void updateComplexTask(HashMap data){

        int id = (int) data.get("key-crisis-id");
        int planId = (int) data.get("key-plan-id");
        int rule = (int) data.get("key-rule-id");
        int action = (int) data.get("key-action");

        Observable<Response<ResponseBody>> retrofit;
        retrofit = cobaltRetrofit.updateComplexTask(id, planId, rule, action);

        retrofit
                .map(cobaltRetrofit::throwExceptionIfFailure)
                .map(this::checkCrisisStatus)
                .flatMap(response -> cobaltRetrofit.getCrisis()
                        .map(cobaltRetrofit::throwExceptionIfFailure)
                        .map(this::addOrUpdateCrisis)
                )
                .compose(cobaltRetrofit.applySchedulers())
                .onErrorReturn(error -> handleErrorEvent(error))
                .doOnCompleted(() -> emitStoreChange(new CobaltStoreChangeEvent()))
                .subscribe();
    }

    /**
     * Marker event, emitted only when the postFile chain completes.
     */
    public class FileUploadEvent implements StoreChangeEvent {
    }

    /**
     * Change event with an optional name. In this class only launchIncident sets one, so listeners
     * can tell that completion apart from general refreshes, which leave the name null.
     */
    public class CobaltStoreChangeEvent implements StoreChangeEvent {
        private String name;

        public CobaltStoreChangeEvent(String action){
            name = action;
        }

        public CobaltStoreChangeEvent(){
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Registers the messaging token under orgId_username (org 42 and user u1 give 42_u1) with the
     * fixed platform adev. retry(1) resubscribes once on error before onErrorReturn takes over,
     * and success is only logged.
     */
    public void registerToServer(String refreshedToken) {

        String orgid = pref.getOrgId() + "_" + pref.getUsername();
        String platform = "adev";

        Observable<Response<ResponseBody>> retrofit = cobaltRetrofit.registerToServer(refreshedToken, orgid, platform);

        retrofit
                .map(cobaltRetrofit::throwExceptionIfFailure)
                .map(response -> Observable.empty())
                .retry(1)
                .compose(cobaltRetrofit.applySchedulers())
                .onErrorReturn(error -> {cobaltRetrofit.recordErrorMsg(error);
                    return handleErrorEvent(error); })
                .doOnCompleted(() -> Log.i(TAG, "** Registered to Firebase Cloud Messaging **"))
                .subscribe();
    }

    /**
     * Runs after a successful authentication response and before the profile fetch. It sets the
     * login flags, stores a database key, calls removeTimeStamps and opens the database if it is
     * not already open.
     */
    void connectSuccess() {

        pref.saveLoginState(false);
        pref.saveRememberOrgid(true);
        // A random key, kept only by the first save: a stored key stays, so its database opens.
        pref.saveDatabaseKey(new java.math.BigInteger(130, new java.security.SecureRandom()).toString(32));
        pref.removeTimeStamps();

        //Init DB
        if (!DbManager.isOpen()) {
            // Opens with the key read back from preferences, which may not be the one just
            // generated.
            DbManager.init(App.getContext(), pref.getDatabaseKey());
        }
    }

    /**
     * Passes only when the body's status field equals success: a status of success passes, and a
     * status of error throws. A missing status key or an unreadable body is also rethrown through
     * Exceptions.propagate, so the chain ends in onErrorReturn.
     */
    Observable checkIfSuccess(Response<ResponseBody> response){
        try{
            JSONObject json = new JSONObject(response.body().string());

            if(!json.getString("status").equals("success")
                    ) throw Exceptions.propagate(new IOException("Failed"));

        }catch(JSONException e){
            throw Exceptions.propagate(e);
        }catch(IOException e){
            throw Exceptions.propagate(e);
        }

        return Observable.empty();
    }

    /**
     * Parses the profile body into EntityUser with Jackson and stores it. Read and parse errors
     * are only printed, so a bad profile body does not fail the login zip.
     */
    Observable updateProfile(Response<ResponseBody> response){

        cobaltRetrofit.throwExceptionIfFailure(response);

        try {

            JSONObject json = new JSONObject(response.body().string());
            Log.e(TAG, json.toString());
            Log.e(TAG, response.body().string());

            EntityUser user = new ObjectMapper().readValue(json.toString(), EntityUser.class);

            if(user != null){
                Log.e(TAG, "PROFILE UPDATE");
                database.updateProfile(user);
            }

        }catch(IOException e){
            e.printStackTrace();
        }catch(JSONException e){
            e.printStackTrace();
        }

        return Observable.empty();
    }

    /**
     * Replaces the cached comments with the comments array; on a parse error the previous list
     * stays.
     */
    Observable updateComments(Response<ResponseBody> response){

        try{

            JSONObject json = new JSONObject(response.body().string());
            JSONArray jsonComments = json.getJSONArray("comments");

            List<EntityComment> temp = new ObjectMapper().readValue(jsonComments.toString(), new TypeReference<List<EntityComment>>(){});

            comments.clear();
            comments.addAll(temp);

        }catch(JSONException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        return Observable.empty();
    }

    /**
     * Deserialises the whole body as EntityIncident and writes it to the database. The in-memory
     * groups are then reloaded from the database, so the cache mirrors what was stored rather than
     * the raw response.
     */
    Observable createOrUpdateIncidents(Response<ResponseBody> response){

        try {
            String test = response.body().string();
            EntityIncident temp = new ObjectMapper().readValue(test, EntityIncident.class);

            if(temp != null) {
                database.updateIncidents(temp);

                this.incidents.clear();
                this.incidents.addAll(database.getIncidentGroups());
            }

        }catch(IOException e){
            e.printStackTrace();
        }
        return Observable.empty();
    }

    /**
     * Applies the new status to the task chosen by setSelectedTask and saves it. It runs only
     * after the response has passed throwExceptionIfFailure.
     */
    Observable checkTaskStatus(Response<ResponseBody> response, String status, int id){
        task.setAction(status);

        Log.e(TAG, "Action updated: " + status);

        database.updateTask(task);

        return Observable.empty();
    }

    /**
     * Clears crisisAction only when postaction equals CRISIS_CLOSED, after which getSelectedCrisis
     * returns null; any other value keeps the selection.
     */
    Observable checkCrisisStatus(Response<ResponseBody> response){
        try{

            JSONObject json = new JSONObject(response.body().string());

            if(json.has("postaction"))
                if(json.get("postaction").equals("CRISIS_CLOSED"))
                    crisisAction = null;

        }catch(JSONException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        return Observable.empty();
    }

    /**
     * Writes the crisis array to the database and replaces the in-memory list, sorted by
     * EntityList.compareTo. Unlike most parsers here, it rethrows errors.
     */
    Observable addOrUpdateCrisis(Response<ResponseBody> response){

        try {
            JSONObject json = new JSONObject(response.body().string());
            JSONArray jsonCrisis = json.getJSONArray("crisis");

            List<EntityCrisis> temp = new ObjectMapper().readValue(jsonCrisis.toString(), new TypeReference<List<EntityCrisis>>(){});

            database.updateCrisis(temp);

            crisis.clear();
            crisis.addAll(temp);
            Collections.sort(crisis, (lhs, rhs) -> lhs.compareTo(rhs));

        }catch(JSONException e){
            throw Exceptions.propagate(e);
        }catch(IOException e){
            throw Exceptions.propagate(e);
        }

        return Observable.empty();
    }

    /**
     * Stores the categories only when the parsed object has a non-null categories list, then
     * reloads the in-memory list from the database.
     */
    Observable createOrUpdateMobilePlan(Response<ResponseBody> response){

        try {

            String test = response.body().string();
            Log.e(TAG, test);
            EntityCategories temp = new ObjectMapper().readValue(test, EntityCategories.class);

            if(temp.getCategories() != null) {
                database.insertMobilePlan(temp);

                mobilePlan.clear();
                mobilePlan.addAll(database.getMobilePlan());

                Log.e(TAG, "" + database.getMobilePlan().size());
            }

        }catch(IOException e){
            e.printStackTrace();
        }
        return Observable.empty();
    }

    /*
    Gets the current timestamp for the mobile plan and verifies if the actual mobilePlan is
    up to date.
     */
    Observable<Response<ResponseBody>> checkMobilePlanTimestamp(Response<ResponseBody> response) {

        // Compares the server timestamp with the stored one. With stored 5 and server 7, the plan
        // is fetched, and 7 is saved only if that fetch's response is successful, so a failed
        // fetch is tried again on the next call. Equal stamps reuse the database copy if memory is
        // empty. When there is no timestamp key or a parse error occurs, an empty Observable ends
        // the chain without parsing.
        cobaltRetrofit.throwExceptionIfFailure(response);

        try {
            JSONObject json = null;
            if(response.body()!= null) {
                json = new JSONObject(response.body().string());
            }

            if (json.has("timestamp")) {

                int myStamp = pref.getMobilePlanTimeStamp();
                int newTimeStamp = json.getInt("timestamp");

                if (myStamp != newTimeStamp) {
                    return cobaltRetrofit.getMobilePlan()
                            .doOnNext(fetched -> { if (fetched.isSuccessful()) pref.saveMobilePlanTimestamp(newTimeStamp); });
                }else if (mobilePlan.isEmpty()) {
                    mobilePlan.addAll(database.getMobilePlan());
                }
            }

        }catch(JSONException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        return Observable.empty();
    }

    /*
    Gets the current timestamp for the incident templates and verifies if the actual incidentList is
    up to date.
     */
    Observable<Response<ResponseBody>> checkIncidentTimestamp(Response<ResponseBody> response) {

        // Same decision as checkMobilePlanTimestamp, but using the incident timestamp and the
        // incident groups.
        cobaltRetrofit.throwExceptionIfFailure(response);

        try {

            Log.e(TAG, response.body().toString());
            JSONObject json = null;
            if(response.body() != null) {
                json = new JSONObject(response.body().string());
            }

            if (json.has("timestamp")) {

                int myStamp = pref.getIncidentTimestamp();
                int newTimeStamp = json.getInt("timestamp");

                if (myStamp != newTimeStamp) {

                    return cobaltRetrofit.getIncidents()
                            .doOnNext(fetched -> { if (fetched.isSuccessful()) pref.saveIncidentTimestamp(newTimeStamp); });

                }else if (incidents.isEmpty()) {
                    incidents.addAll(database.getIncidentGroups());
                }
            }

        }catch(JSONException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        return Observable.empty();
    }

    /**
     * Writes the parsed contacts to the database only while the stored contact marker differs from
     * COBALT, and the first such call sets the marker. Later calls keep the in-memory list, or
     * load it from the database when it is empty. Names are compared after upper-casing, so beta
     * and Alpha become BETA and ALPHA and Alpha sorts first.
     */
    Observable createOrUpdateContact(Response<ResponseBody> response) {

        try{

            JSONObject json = new JSONObject(response.body().string());
            JSONArray jsonContact = json.getJSONArray("allContacts");

            List<EntityAllContact> temp = new ObjectMapper().readValue(jsonContact.toString(), new TypeReference<List<EntityAllContact>>(){});

            if(!pref.getContactTimestamp().equals("COBALT")) {
                pref.saveContactTimestamp("COBALT");
                database.addOrUpdateContacts(temp);

                contacts.clear();
                contacts.addAll(temp);

            }else if(contacts.isEmpty())
                contacts.addAll(database.getContacts());

            Collections.sort(contacts, (lhs, rhs) -> lhs.getName().toUpperCase().compareTo(rhs.getName().toUpperCase()));


        }catch(JSONException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        return Observable.empty();
    }

    /**
     * Replaces the cached templates with the Notifications array; on a parse error the previous
     * list stays.
     */
    Observable fillNotificationTemplate(Response<ResponseBody> response){
        try{
            JSONObject json = new JSONObject(response.body().string());
            JSONArray jsonNotification = json.getJSONArray("Notifications");
            List<EntityNotification> temp = new ObjectMapper().readValue(jsonNotification.toString(), new TypeReference<List<EntityNotification>>(){});

            notifications.clear();
            notifications.addAll(temp);

        }catch(JSONException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        return Observable.empty();
    }

    /**
     * Saves the returned fileid with the upload's type and extension through putFile;
     * retrievedJsonFile reads these back later.
     */
    Observable addFile(Response<ResponseBody> response, String ext, String type){

        try {
            JSONObject json = null;
            if(response.body() != null)
                json = new JSONObject(response.body().string());

            if(json != null) {
                Log.e(TAG, "Response: " + json.toString());
                if (json.has("fileid"))
                    pref.putFile(json.getInt("fileid"), type, ext);
            }

        } catch(IOException e){
            e.printStackTrace();
        }catch(JSONException e){
            e.printStackTrace();
        }

        return Observable.empty();
    }

    public boolean isFileUploading() {
        return isFileUploading;
    }

    /**
     * Loads the plan template from the database and empties the form and option caches, so the
     * next getPlanForms and getOptions rebuild them for this plan.
     */
    public void updatePlan(String planId) {
        plan = database.getPlan(planId);
        planForms.clear();
        formOptions.clear();
    }

    public EntityPlanTemplate getPlan() {
        return plan;
    }

    /**
     * Fills the cache from the plan on first use, sorted by ascending sequence: sequences 3, 1, 2
     * give 1, 2, 3. updatePlan must have run first.
     */
    public ArrayList<EntityForm> getPlanForms(){
        if(planForms.isEmpty()) {
            planForms.addAll(plan.getForm());
            Collections.sort(planForms, ((lhs, rhs) -> lhs.getSequence() - rhs.getSequence()));
        }
        return planForms;
    }

    /**
     * Indexes the cache, so getPlanForms must have filled it since the last updatePlan.
     */
    public EntityForm getPlanForm(int step) { return planForms.get(step); }

    /**
     * Returns the same cached copy for a step on every call, so changes made to it persist until
     * updatePlan clears the map.
     */
    public ArrayList<EntityOption> getOptions(int step){
        if(!formOptions.containsKey(step))
            formOptions.put(step, new ArrayList<>(planForms.get(step).getOptions()));

        return formOptions.get(step);
    }

    /**
     * Describes the last uploaded file from preferences; image is true only when the stored type
     * is exactly image/jpg.
     */
    public JSONObject retrievedJsonFile(){
        JSONObject obj = new JSONObject();

        try{
            Boolean type = pref.getFileType().equals("image/jpg");
            obj.put("fileId", pref.getFileId());
            obj.put("fileName", pref.getFilePath());
            obj.put("mimeType", pref.getFileType());
            obj.put("image", type);

        }catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /*
    Gets Option To True or False
     */
    public Boolean getSecurityCheckStatus() {
        return pref.getSecurityCheckStatus();
    }

    public void saveSecurityCheckStatus(Boolean isChecked) {
        pref.putSecurityCheckStatus(isChecked);
    }

    /*
    Save the password for the security check.
     */
    public void saveSecurityCheckPassword(String inputPassword) {
        pref.saveSecurityCheckPassword(inputPassword);
    }

    /**
     * Lock-screen password getter and setter below are direct pass-throughs to PreferenceHelper.
     */
    public String getLockScreenPassword() {
        return pref.getLockScreenPassword();
    }

    public void saveLockScreenPassword(String inputPassword) {
        pref.saveLockScreenPassword(inputPassword);
    }

    /*
    Gets the password used for the security check.
     */
    public String getSecurityCheckPassword() {
        return pref.getSecurityCheckPassword();
    }

    /*
    Save the interval in the shared pref.
     */
    public void saveSecurityCheckInterval(String interval) {
        pref.saveSecurityCheckInterval(interval);
    }

    /*
    Getter for the saved interval.
     */
    public String getSecurityCheckInterval() {
        return pref.getSecurityCheckInterval();
    }

    public ArrayList<EntityList> getMobilePlanList(){
        return mobilePlan;
    }

    public ArrayList<EntityPlan> getPlanList() {
        return planList;
    }

    /**
     * Each mobilePlan entry must be an EntityCategory. planList is replaced by a new list of the
     * category's plans sorted with Utils.PlanComparator, so references taken earlier keep the old
     * list.
     */
    public void setSelectedCategory(int position) {
        category = (EntityCategory) mobilePlan.get(position);

        planList = new ArrayList<>(category.getmPlans());

        Collections.sort(planList, new Utils.PlanComparator());
    }

    public EntityCategory getSelectedCategory(){
        return category;
    }

    public ArrayList<EntityList> getNotifications() {
        return notifications;
    }

    /**
     * The entry at that position must be an EntityNotification.
     */
    public EntityNotification getNotification(int mPosition) {
        return (EntityNotification) notifications.get(mPosition);
    }

    /**
     * Replaces the in-memory contacts with every row returned by the contact DAO.
     */
    public void revertContacts() {
        final List<EntityAllContact> list = GenericDAO.getInstance(EntityAllContact.class).queryForAll();
        contacts.clear();
        contacts.addAll(list);
    }

    /**
     * Changes only the cached contact objects.
     */
    public void selectAllContacts() {
        for(EntityAllContact contact: contacts)
            contact.setSelected(true);
    }
    public ArrayList<EntityAllContact> getContactList() {
        return contacts;
    }

    public ArrayList<EntityList> getCrisisList(){
        return crisis;
    }

    /**
     * The position indexes the current crisis list.
     */
    public void setSelectedCrisis(int pos) {
        crisisAction = crisis.get(pos);
    }

    /**
     * Re-reads the crisis from the database by the selected entry's list id on every call.
     */
    public EntityCrisis getSelectedCrisis(){
        return crisisAction == null ? null : database.getCrisis(String.valueOf(crisisAction.getListId()));
    }

    /**
     * Rebuilds tasks from the selected crisis and appends its rule as the last entry if there is
     * one, so a crisis must be selected first. Positions passed to setSelectedTask index this
     * list. Each getSelectedCrisis call here reads the database again.
     */
    public ArrayList<EntityList> getTask() {
        tasks.clear();
        tasks.addAll(getSelectedCrisis().getTasks());

        if(getSelectedCrisis().getRule() != null)
            tasks.add(getSelectedCrisis().getRule());

        return tasks;
    }

    /**
     * The entry at that position must be an EntityTask.
     */
    public void setSelectedTask(int position) {
        task = (EntityTask) tasks.get(position);
    }

    /**
     * Returns a fresh database copy of the selected task, looked up by getdId.
     */
    public EntityTask getSelectedTask(){
        return task == null ? null : database.getTask(task.getdId());
    }

    /**
     * The incident entry must be an EntityGroup; its templates replace the contents of
     * planTemplates.
     */
    public void setIncidentGroupSelected(int mPosition) {
        planTemplates.clear();
        planTemplates.addAll(((EntityGroup) incidents.get(mPosition)).getPlanTemplate());
    }

    /**
     * Loads the groups from the database only while the cache is empty.
     */
    public ArrayList<EntityList> getIncidentGroups(){

        if(incidents.isEmpty())
            incidents.addAll(database.getIncidentGroups());

        return incidents;
    }

    public ArrayList<EntityList> getPlanTemplates() {
        return planTemplates;
    }

    /**
     * Held until the next updateTask consumes it.
     */
    public void saveLabelText(String text){
        label = text;
    }

    public ArrayList<EntityComment> getCommentsList() {
        return comments;
    }

    public void saveFirebaseToken(String token){
        pref.saveFbToken(token);
    }

    public ArrayList<EntityGuess> getVisitors() {
        return visitors;
    }

    public EntityGuess getVisitor(){
        return visitor;
    }

    /**
     * Writes the visitor to the database before caching it as the current one.
     */
    public void setVisitor(EntityGuess guess){
        database.updateVisitor(guess);
        visitor = guess;
    }

    /**
     * Removes the visitor from the database only; the in-memory list keeps it until
     * getVisitorsList reloads.
     */
    public void removeVisitor(int position){
        database.removeVisitor(visitors.get(position));
    }
}
