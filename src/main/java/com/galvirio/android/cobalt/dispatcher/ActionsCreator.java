/*
 * Turns UI-level requests into dispatcher actions. Each public method sends one AmazonActions
 * action name, followed by alternating key and value arguments that label its payload. Nothing is
 * done here beyond packaging those pairs. A single shared instance is kept, created by the first
 * get call.
 */
package com.galvirio.android.cobalt.dispatcher;

import android.location.Location;

import com.galvirio.android.cobalt.entity.crisis.EntityTask;

import org.json.JSONObject;

public class ActionsCreator {

    /**
     * Holds the dispatcher that was passed to the first get call.
     */
    private static ActionsCreator instance;
    final Dispatcher dispatcher;

    /**
     * Package-private, so code in this package can build instances apart from the shared one.
     */
    ActionsCreator(final Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Later calls return the first instance and ignore their dispatcher argument.
     */
    public static ActionsCreator get(final Dispatcher dispatcher) {
        if (instance == null) {
            instance = new ActionsCreator(dispatcher);
        }
        return instance;
    }

    public void postPoint(final Location location) {
        // The payload is one pair: KEY_LOCATION, then the Location.
        dispatcher.dispatch(AmazonActions.AMZ_POST_POINT, AmazonActions.KEY_LOCATION, location);
    }

    public void saveNfcSerial(final String serial) {
        // Sent with dispatchSticky rather than dispatch, as uploadFile below is too.
        dispatcher.dispatchSticky(AmazonActions.AMZ_SAVE_NFC_SERIAL, AmazonActions.KEY_NFC_SERIAL, serial);
    }

    public void getPatrol() {
        // Actions with no payload pass only the action name.
        dispatcher.dispatch(AmazonActions.AMZ_GET_PATROL);
    }

    public void stopPatrol() {
        dispatcher.dispatch(AmazonActions.AMZ_STOP_PATROL);
    }

    public void startPatrol() {
        dispatcher.dispatch(AmazonActions.AMZ_START_PATROL);
    }

    public void startManualPatrol(final int clientId, final String clientName) {
        // Two pairs: the client id under KEY_CLIENT_ID, then its name under KEY_CLIENT_NAME.
        dispatcher.dispatch(AmazonActions.AMZ_START_MANUAL_PATROL, AmazonActions.KEY_CLIENT_ID, clientId, AmazonActions.KEY_CLIENT_NAME, clientName);
    }

    public void uploadFile(final String filepath, final String filetype) {
        // The path and the type travel as two separate pairs.
        dispatcher.dispatchSticky(AmazonActions.AMZ_POST_FILE, AmazonActions.KEY_FILE_PATH, filepath,
                AmazonActions.KEY_FILE_TYPE, filetype);
    }

    public void getPatrolClient() {
        dispatcher.dispatch(AmazonActions.AMZ_GET_PATROL_CLIENT);
    }

    public void uploadPatrolFile() {
        dispatcher.dispatch(AmazonActions.AMZ_UPLOAD_PATROL_FILE);
    }

    public void registerTag(final Location location) {
        dispatcher.dispatch(AmazonActions.AMZ_REGISTER_TAG, AmazonActions.KEY_LOCATION, location);
    }

    public void getMobilePlan() {
        dispatcher.dispatch(AmazonActions.AMZ_GET_MOBILE_PLAN);
    }

    public void getNotificationTemplate() {
        dispatcher.dispatch(AmazonActions.AMZ_GET_NOTIFICATION_TEMPLATE);
    }

    /**
     * This overload sends only an id, under KEY_NOTIFICATION_ID, for AMZ_POST_NOTIFICATION.
     */
    public void postNotification(final String id) {
        dispatcher.dispatch(AmazonActions.AMZ_POST_NOTIFICATION, AmazonActions.KEY_NOTIFICATION_ID, id);
    }

    public void getContacts() {
        dispatcher.dispatch(AmazonActions.AMZ_GET_CONTACTS);
    }

    /**
     * The two-string overload sends a different action, AMZ_POST_NEW_NOTIFICATION. All selected
     * contacts travel as one string under KEY_CONTACT_LIST.
     */
    public void postNotification(final String selectedContacts, final String message) {
        dispatcher.dispatch(AmazonActions.AMZ_POST_NEW_NOTIFICATION, AmazonActions.KEY_CONTACT_LIST, selectedContacts,
                AmazonActions.KEY_NOTIFICATION_MSG, message);
    }

    public void sendPanicAlert(final Location location) {
        dispatcher.dispatch(AmazonActions.AMZ_SEND_PANIC_ALERT,
                AmazonActions.KEY_LOCATION, location);
    }

    public void getCrisis() {
        dispatcher.dispatch(AmazonActions.AMZ_GET_CRISIS);
    }

    /**
     * Four Integer pairs in fixed order: crisis, plan, rule, then action.
     */
    public void updateComplexTask(final Integer crisisId, final Integer planId, final Integer ruleId, final Integer action) {
        dispatcher.dispatch(AmazonActions.AMZ_UPDATE_COMPLEX_TASK,
                AmazonActions.KEY_CRISIS_ID, crisisId,
                AmazonActions.KEY_PLAN_ID, planId,
                AmazonActions.KEY_RULE_ID, ruleId,
                AmazonActions.KEY_ACTION, action);
    }

    /**
     * Unlike updateComplexTask, this method puts a String under KEY_CRISIS_ID and under
     * KEY_ACTION. The value type stored under those keys therefore depends on which action is
     * sent.
     */
    public void updateTask(final String crisisId, final Integer taskId, final Integer actionId, final String action) {
        dispatcher.dispatch(AmazonActions.AMZ_UPDATE_TASK,
                AmazonActions.KEY_CRISIS_ID, crisisId,
                AmazonActions.KEY_TASK_ID, taskId,
                AmazonActions.KEY_ACTION_ID, actionId,
                AmazonActions.KEY_ACTION, action);
    }
    
    /**
     * Sends the whole EntityTask object under KEY_TASK, not just its id.
     */
    public void monitorTask(final EntityTask task, final String action) {
        dispatcher.dispatch(AmazonActions.AMZ_MONITOR_TASK,
                AmazonActions.KEY_TASK, task, AmazonActions.KEY_ACTION, action);
    }

    public void getIncident() {
        dispatcher.dispatch(AmazonActions.AMZ_GET_INCIDENT);
    }

    /**
     * The pairs go out as incident, patrol id, then location, an order that differs from the
     * parameter order.
     */
    public void launchIncident(final JSONObject incident, final Location location, final int patrolId) {
        dispatcher.dispatch(AmazonActions.AMZ_LAUNCH_INCIDENT, AmazonActions.KEY_INCIDENT,
                incident, AmazonActions.KEY_PATROL_ID, patrolId, AmazonActions.KEY_LOCATION, location);
    }

    public void login(final String username, final String orgid, final String password) {
        // The password is placed in the payload as given, under KEY_PASSWORD.
        dispatcher.dispatch(AmazonActions.AMZ_LOGIN, AmazonActions.KEY_USERNAME, username,
                AmazonActions.KEY_ORGID, orgid, AmazonActions.KEY_PASSWORD, password);
    }

    public void postComment(final String comment, final Boolean isImportant) {
        // The comment's importance flag travels under KEY_SENTINEL.
        dispatcher.dispatch(AmazonActions.AMZ_POST_COMMENT, AmazonActions.KEY_COMMENT,
                comment, AmazonActions.KEY_SENTINEL, isImportant);
    }

    public void getComments() {
        dispatcher.dispatch(AmazonActions.AMZ_GET_COMMENTS);
    }

    public void stopSecurityCheck() {
        dispatcher.dispatch(AmazonActions.AMZ_STOP_SECURITY_CHECK);
    }

    public void startSecurityCheck(final Location location, final int recurrence, final int responseRate) {
        // Location comes first, then recurrence and response rate under the two KEY_SECURITY_CHECK
        // keys.
        dispatcher.dispatch(AmazonActions.AMZ_START_SECURITY_CHECK,
                AmazonActions.KEY_LOCATION, location, AmazonActions.KEY_SECURITY_CHECK_RECURRENCE, recurrence, AmazonActions.KEY_SECURITY_CHECK_RATE, responseRate);
    }

    public void confirmSecurityCheck() {
        dispatcher.dispatch(AmazonActions.AMZ_CONFIRM_SECURITY_CHECK);
    }
    
    public void getVisitor() {
        dispatcher.dispatch(AmazonActions.AMZ_GET_VISITOR);
    }

}
