/*
 * Shared string constants for the dispatcher: the AMZ_ values name actions, and the KEY_ values
 * are payload keys. Interface fields are implicitly public static final, so these are compile-time
 * constants. Each AMZ_ value is distinct from the others. Keep it that way when adding an action,
 * because two actions sharing a string could not be told apart by value. Several constants here
 * are never sent by ActionsCreator.
 */
package com.galvirio.android.cobalt.dispatcher;

public interface AmazonActions {

    /* Cobalt Actions & Stores */
    String AMZ_POST_POINT = "amz-post-point";
    /**
     * Sent with no payload by getPatrol.
     */
    String AMZ_GET_PATROL = "amz-get-patrol";
    String AMZ_GET_PATROL_CLIENT = "amz-get-patrol-client";

    String AMZ_START_MANUAL_PATROL = "amz-start-manual-patrol";
    String AMZ_UPLOAD_PATROL_FILE = "amz-upload-patrol-file";

    String AMZ_START_PATROL = "amz-start-patrol";
    String AMZ_STOP_PATROL = "amz-stop-patrol";
    /**
     * ActionsCreator has no method that sends this action.
     */
    String AMZ_GET_PATROL_PATH = "amz-get-patrol-path";

    /**
     * The only action in ActionsCreator that carries KEY_NFC_SERIAL.
     */
    String AMZ_SAVE_NFC_SERIAL = "amz-save-nfc-serial";
    String AMZ_REGISTER_TAG = "amz-register-tag";

    String AMZ_POST_FILE = "amz-post-file";

    String AMZ_GET_MOBILE_PLAN = "amz-get-mobile-plan";

    String AMZ_GET_NOTIFICATION_TEMPLATE = "amz-get-notification-template";
    String AMZ_POST_NOTIFICATION = "amz-post-notification";

    String AMZ_GET_CONTACTS = "amz-get-contacts";
    String AMZ_POST_NEW_NOTIFICATION = "amz-post-new-notification";
    String AMZ_SEND_PANIC_ALERT = "amz-send-panic-alert";
    String AMZ_GET_CRISIS = "amz-get-crisis";
    String AMZ_UPDATE_TASK = "amz-update-task";
    String AMZ_UPDATE_COMPLEX_TASK = "amz-update-complex-task";
    /**
     * Its value follows a different form from the other action strings, but it is still distinct
     * from them.
     */
    String AMZ_MONITOR_TASK = "AMZ_MONITOR_TASK";

    String AMZ_GET_INCIDENT = "amz-get-incident";
    String AMZ_LAUNCH_INCIDENT = "amz-launch-incident";

    String AMZ_LOGIN = "amz-login";

    String AMZ_POST_COMMENT = "amz-post-comment";
    String AMZ_GET_COMMENTS = "amz-get-comments";

    String AMZ_START_SECURITY_CHECK = "amz-start-security-check";
    String AMZ_STOP_SECURITY_CHECK = "amz-stop-security-check";
    String AMZ_CONFIRM_SECURITY_CHECK = "amz-confirm-security-check";

    String AMZ_GET_VISITOR = "amz-get-visitor";

    /* Data Model */
    String KEY_CLIENT_ID = "key-client-id";
    /**
     * Paired with KEY_CLIENT_ID in startManualPatrol.
     */
    String KEY_CLIENT_NAME = "key-client-name";
    String KEY_USERNAME = "key-username";
    /**
     * Used by login, which puts the password as given under this key.
     */
    String KEY_PASSWORD = "key-password";
    String KEY_ORGID = "key-orgid";
    /**
     * ActionsCreator never uses this key or the other timestamp keys.
     */
    String KEY_TIMESTAMP_INCIDENT = "key-timestamp-incident";

    String KEY_TIMESTAMP_MOBILE_PLAN = "key-timestamp-mobile-plan";

    String KEY_NOTIFICATION_ID = "key-notification-id";

    /**
     * postComment puts its isImportant Boolean under this key.
     */
    String KEY_SENTINEL = "key-sentinel";

    String KEY_TIMESTAMP_CONTACTS = "key-timestamp-contacts";
    /**
     * Holds all selected contacts as a single string.
     */
    String KEY_CONTACT_LIST = "key-contact-list";
    String KEY_NOTIFICATION_MSG = "key-notification-msg";

    String KEY_INCIDENT = "key-incident";
    String KEY_PATROL_ID = "key-patrol-id";
    /**
     * Shared by postPoint, registerTag, sendPanicAlert, launchIncident and startSecurityCheck.
     */
    String KEY_LOCATION = "key-location";
    String KEY_LOCATION_UNAVAILABLE = "key-location-unavailable";
    String KEY_SECURITY_CHECK_RECURRENCE = "key-security-check-recurrence";
    String KEY_SECURITY_CHECK_RATE = "key-security-check-rate";
    String KEY_SECURITY_CHECK_INTERVAL = "key-security-check-interval";
    String KEY_GOOGLE_PLAY_MISSING = "key-google-play-missing";
    String KEY_SECURITY_CHECK_STATUS = "key-security-check-status";
    /**
     * ActionsCreator never uses this key or KEY_LOCK_SCREEN_PASSWORD.
     */
    String KEY_SECURITY_CHECK_PASSWORD = "key-security-check-password";
    String KEY_LOCK_SCREEN_PASSWORD = "key-lock-screen-password";

    String KEY_FIREBASE_TOKEN = "key-firebase-token";

    String KEY_DISABLED_LOCATION = "key-disabled-location";

    String KEY_COMMENT = "key-comment";

    String KEY_NFC_SERIAL = "key-nfc-serial";

    /**
     * Of the four file and upload keys, only KEY_FILE_TYPE is used by ActionsCreator, in
     * uploadFile.
     */
    String KEY_UPLOAD_ID = "key-upload-id";
    String KEY_UPLOAD_TYPE = "key-upload-type";
    String KEY_FILE_ID = "key-file-id";
    String KEY_FILE_TYPE = "key-file-type";

    /**
     * Carries an Integer in updateComplexTask but a String in updateTask.
     */
    String KEY_CRISIS_ID = "key-crisis-id";
    String KEY_TASK_ID = "key-task-id";
    String KEY_ACTION_ID = "key-action-id";
    /**
     * Shared by three actions, with an Integer value in one and String values in the other two.
     */
    String KEY_ACTION = "key-action";
    String KEY_PLAN_ID = "key-plan-id";
    String KEY_RULE_ID = "key-rule-id";

    String KEY_FILE_PATH = "key-file-path";

    String KEY_SELECTED_ITEM = "key-selected-item";
    /**
     * Carries an EntityTask object rather than an id.
     */
    String KEY_TASK = "key-task";

}
