/*
 * Collects the string keys, endpoint paths, a notification id and intent actions that the app
 * shares, all as compile-time constants. Two base URLs name separate backends, and the other URL
 * values are paths relative to a base. The v1 group is built by prefixing URL_API, so the version
 * segment is written once. The nested interfaces group related values under a qualified name.
 */
package com.galvirio.android.cobalt;

public class Constants {

    /**
     * Both bases end in a slash. Under standard URL resolution, a path without a leading slash,
     * like URL_LOGIN, is appended below the base path. A path starting with a slash, like
     * URL_AUTHENTICATE, replaces the base path with the host root.
     */
    public static final String COBALT_WEB_API_ENDPOINT  = "https://manager.backend.example/CobaltAPI/web/app.php/";
    public static final String AMAZON_WEB_API_ENDPOINT  = "https://service.backend.example/";

    /**
     * These values are used as plain strings; if one serves as a storage key, renaming it leaves
     * anything saved under the old string unreachable.
     */
    public static final String REMEMBER_CREDENTIALS = "rememberCredentials";
    public static final String REMEMBER_ORGID       = "rememberOrgId";
    public static final String LOGIN_STATE          = "loginState";
    public static final String FIRST_RUN            = "firstRunLogin";

    /**
     * Paths in this group are spelled out in full, some with the v1 prefix written inline and some
     * starting with a slash, so each one resolves differently against a base.
     */
    public static final String URL_LOGIN = "security/token/create";
    public static final String URL_AUTHENTICATE = "/authenticate";
    public static final String URL_START_SECURITY_CHECK = "/securitychecks/start";
    public static final String URL_STOP_SECURITY_CHECK = "/securitychecks/stop";
    public static final String URL_CONFIRM_SECURITY_CHECK = "/securitychecks/confirm";
    public static final String URL_START_STOP_PATROL = "api/v1/changeshiftstatus";
    public static final String URL_UPLOAD_PATROL_ATTACHMENT = "api/v1/addreportattachment";
    public static final String URL_GET_PATROL_PATH = "/geopoints/paths";
    public static final String URL_POST_GEOPOINTS = "/geopoints";
    public static final String URL_POST_TAG     = "api/v1/createnfctag";

    //api v1

    public static final String URL_API = "api/v1";
    /**
     * Each v1 path is URL_API plus a segment that starts with a slash. For example, URL_GET_PATROL
     * becomes "api/v1/getcurrentshift". Because only constants are concatenated, the results are
     * still compile-time constants.
     */
    public static final String URL_SERVER = URL_API+"/createendpoint";
    public static final String URL_GET_PATROL         = URL_API + "/getcurrentshift";
    public static final String URL_GET_NOTIFICATION   = URL_API + "/notificationtemplates";
    public static final String URL_INCIDENT_TEMPLATE  = URL_API + "/incidenttemplates";
    public static final String URL_USER_INFO          = URL_API + "/profile";
    public static final String URL_GET_CONTACT        = URL_API + "/functions-iphone";
    public static final String URL_CRISIS             = URL_API + "/crisis-iphone";
    public static final String URL_TASK_REPLY         = URL_API + "/crisistask";
    public static final String URL_LAUNCH_INCIDENT    = URL_API + "/launchincident";
    public static final String URL_COMPLEX_TASK_REPLY = URL_API + "/complextaskreply";
    public static final String URL_MOBILE_PLAN        = URL_API + "/ecard";
    public static final String URL_PING_ECARD                = URL_API + "/pingupdate";
    public static final String URL_SEND_NOTIFICATION  = URL_API + "/sendnotify";
    public static final String URL_UPLOAD             = URL_API + "/upload";
    public static final String URL_START_MANUAL_PATROL= URL_API + "/createshift";
    public static final String URL_GET_PATROL_CLIENT  = URL_API + "/listofclients";
    public static final String URL_GET_LIST_TAG       = URL_API + "/listofnfctag";
    public static final String URL_GET_COMMENT        = URL_API + "/comment";
    public static final String URL_PANIC_ALERT        = URL_API + "/createpanicalert";
    public static final String URL_SEND_CUSTOM_NOTIFICATION   = URL_API + "/send-sms";


    /**
     * Interface fields are implicitly public static final and are read as
     * NOTIFICATION_ID.FOREGROUND_SERVICE. Android rejects an id of zero for a foreground
     * notification.
     */
    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 101;
    }

    /**
     * Each action carries the package name as a prefix so it does not clash with other apps'
     * actions. Intents match actions by exact string, so any edit must be mirrored wherever these
     * actions are matched.
     */
    public interface ACTION {
        String MAIN_ACTION = "com.galvirio.android.cobalt.main";
        String INIT_ACTION = "com.galvirio.android.cobalt.init";
        String PLAY_ACTION = "com.galvirio.android.cobalt.play";
        String STARTFOREGROUND_ACTION = "com.galvirio.android.cobalt.patrolservice.action.startforeground";
        String STOPFOREGROUND_ACTION = "com.galvirio.android.cobalt.patrolservice.action.stopforeground";
    }


}
