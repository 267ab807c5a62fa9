/*
 * Wraps the CobaltServices Retrofit interface in a lazily created singleton. Each app action
 * becomes one service call returning an Observable of the raw HTTP response. Login goes through
 * authenticate(), which reads stored credentials from PreferenceHelper and pipes the response into
 * updateToken. updateToken extracts a WSSE token, hands it to RetrofitCreator through setToken and
 * clears the inherited isTokenExpired flag; invalidateToken sets that flag again. get(Context)
 * must run before get() is used, since the singleton and pref are only created there.
 */
package com.galvirio.android.cobalt.retrofit;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvirio.android.cobalt.entity.mobile.EntityAccessToken;
import com.galvirio.android.cobalt.helper.PreferenceHelper;

import java.io.IOException;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.exceptions.Exceptions;

public class CobaltRetrofit extends ServiceRetrofit {

    public static String TAG = "CobaltRetrofit";
    private static CobaltRetrofit instance;
    private static PreferenceHelper pref;
    private CobaltServices cobaltServices;

    public CobaltRetrofit(CobaltServices cobaltServices, Context c) {
        super(c);
        this.cobaltServices = cobaltServices;
    }

    /**
     * Returns null until get(Context) has created the instance.
     */
    public static CobaltRetrofit get() {
        return instance;
    }

    public static CobaltRetrofit get(Context c) {
        if (instance == null) {
            pref = PreferenceHelper.get(c);
            instance = new CobaltRetrofit(RetrofitCreator.createService(CobaltServices.class), c);
        }
        return instance;
    }

    public Observable<Response<ResponseBody>> getPatrol() {
        return cobaltServices.getNewPatrol();
    }

    public Observable<Response<ResponseBody>> getPatrolClient() {
        return cobaltServices.getNewPatrolClient();
    }

    public Observable<Response<ResponseBody>> getNfcTags() {
        return cobaltServices.getNewTagList();
    }

    public Observable<Response<ResponseBody>> stopPatrol(int patrol) {
        // Starting and stopping share one endpoint; the second argument, "start" or "end", selects
        // the action.
        return cobaltServices.startStopNewPatrol(patrol, "end");
    }

    public Observable<Response<ResponseBody>> registerNewTag(String tagNumber, String tagName, String latitude,
                                                             String longitude, int imageResId) {
        return cobaltServices.registerNewTag(tagNumber, tagName, latitude, longitude, imageResId);
    }

    public Observable<Response<ResponseBody>> postFile(Map<String, RequestBody> map) {
        return cobaltServices.uploadNew(map);
    }

    @Override
    public Observable<Object> authenticate() {
        Log.e(TAG, "AUTHENTICATE");
        // The service takes org id, password and then username, which differs from the order of
        // the other authenticate overload.
        return cobaltServices.postNewLogin(pref.getOrgId(), pref.getPassword(), pref.getUsername()).flatMap(this::updateToken);
    }

    public Observable<Response<ResponseBody>> authenticate(String username, String orgid, String password) {
        // Returns the raw login response without storing any token. Callers must pass it to
        // updateToken or updateTokenBody themselves.
        return cobaltServices.postNewLogin(orgid, password, username);

    }

    @Override
    public Observable<?> updateToken(Response<?> tokenBody) {
        Log.e(TAG, "updateToken");

        try {

            Log.e(TAG, "Update token");
            // Reading the body consumes it, so the same response cannot be parsed a second time.
            JSONObject jsons = new JSONObject(((ResponseBody) tokenBody.body()).string());

            // Parses the body into EntityAccessToken and serializes it back. The stored token is
            // therefore the re-serialized JSON of that object, not the raw body.
            EntityAccessToken response = new ObjectMapper().readValue(jsons.toString(), EntityAccessToken.class);
            if (response != null) {

                ObjectMapper mapper = new ObjectMapper(); // jackson's objectmapper
                try {
                    String tokenAsStr = mapper.writeValueAsString(response);
                    // Only a result with a WSSE key is accepted; any other result falls through to
                    // the TokenException below.
                    if (new JSONObject(tokenAsStr).has("WSSE")) {


                        Log.i(TAG, "Auth Token received");

                        // Removes every backslash, then the first and last characters, which are
                        // the enclosing braces. For {"WSSE":"abc"} the stored token is
                        // "WSSE":"abc".
                        String token = tokenAsStr.replaceAll("\\\\", "");
                        token = token.substring(1, token.length() - 1);

                        setToken(token);
                        return Observable.empty();
                    }
                } catch (JSONException e) {
                    throw Exceptions.propagate(e);
                } catch (JsonProcessingException e) {
                    throw Exceptions.propagate(e);
                }


            }
        } catch (JSONException e) {
            throw Exceptions.propagate(e);
        } catch (JsonProcessingException e) {
            throw Exceptions.propagate(e);
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        }
        // Reached when the parsed object is null or has no WSSE key. Because it is thrown inside
        // flatMap, subscribers receive it as onError.
        throw Exceptions.propagate(
                new IOException("TokenException")
        );
    }

    /**
     * Extracts the token the same way as updateToken, but read and parse failures of the body,
     * including Jackson's, are only printed and end in the generic TokenException. Only failures
     * during re-serialization propagate their own exception. On success it returns an empty
     * Observable.
     */
    public Observable<ResponseBody> updateTokenBody(Response<ResponseBody> tokenBody) {

        try {


            JSONObject jsons = new JSONObject(tokenBody.body().string());

            EntityAccessToken response = new ObjectMapper().readValue(jsons.toString(), EntityAccessToken.class);
            if (response != null) {

                ObjectMapper mapper = new ObjectMapper(); // jackson's objectmapper
                try {
                    String tokenAsStr = mapper.writeValueAsString(response);
                    if (new JSONObject(tokenAsStr).has("WSSE")) {


                        Log.i(TAG, "Auth Token received");

                        String token = tokenAsStr.replaceAll("\\\\", "");
                        token = token.substring(1, token.length() - 1);

                        setToken(token);
                        return Observable.empty();
                    }
                } catch (JSONException e) {
                    throw Exceptions.propagate(e);
                } catch (JsonProcessingException e) {
                    throw Exceptions.propagate(e);
                }


            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        throw Exceptions.propagate(
                new IOException("TokenException")
        );
    }

    @Override
    public String getToken() {
        return RetrofitCreator.getCobaltToken();
    }

    @Override
    public void setToken(String token) {
        // Stores the token for RetrofitCreator and clears the expiry flag that invalidateToken
        // sets.
        RetrofitCreator.setCobaltToken(token);
        isTokenExpired = false;
    }

    public Observable<Response<ResponseBody>> startPatrol(int patrolId) {
        return cobaltServices.startStopNewPatrol(patrolId, "start");
    }

    public Observable<Response<ResponseBody>> startManualPatrol(int clientId, String clientName, String patrolName) {
        return cobaltServices.startNewManualPatrol(clientId, clientName, patrolName);
    }

    public Observable<Response<ResponseBody>> uploadPatrolFile(int patrolId, int fileId, String uploadComment,
                                                               String uploadType) {
        return cobaltServices.uploadNewPatrolMedia(patrolId, fileId, uploadComment, uploadType);
    }

    public Observable<Response<ResponseBody>> registerToServer(String refreshedToken, String data, String app) {
        return cobaltServices.registerToNewServer(refreshedToken, data, app);
    }

    public Observable<Response<ResponseBody>> getMobilePlan() {
        return cobaltServices.getNewMobilePlan();
    }

    public Observable<Response<ResponseBody>> getPingUpdate(String item) {
        // Always sends 0 as the second argument.
        return cobaltServices.getNewPingUpdate(item, 0);
    }

    public Observable<Response<ResponseBody>> getNotificationTemplate() {
        return cobaltServices.getNewNotificationTemplate();
    }

    public Observable<Response<ResponseBody>> postNotification(String id) {
        return cobaltServices.postNewNotification(id);
    }

    public Observable<Response<ResponseBody>> postNotification(String contacts, String msg) {
        // The service takes the message first, so the two arguments are swapped here.
        return cobaltServices.postNewCustomNotification(msg, contacts);
    }

    public Observable<Response<ResponseBody>> getCrisis() {
        return cobaltServices.getNewCrisis();
    }

    public Observable<Response<ResponseBody>> getContacts() {
        return cobaltServices.getNewContact();
    }


    public Observable<Response<ResponseBody>> sendPanicAlert(double lat, double lon) {
        // Coordinates are sent as decimal strings; for example, 51.5 becomes "51.5".
        return cobaltServices.postNewPanicAlert(String.valueOf(lat), String.valueOf(lon));
    }

    public Observable<Response<ResponseBody>> updateComplexTask(int crisisId, int planId, int ruleId,
                                                                int action) {
        // Always sends 0 as the final argument.
        return cobaltServices.ruleNewReply(crisisId, planId, ruleId, action, 0);
    }

    public Observable<Response<ResponseBody>> updateTask(int crisisId, int taskId, int actionId, String action) {
        return cobaltServices.taskNewReply(crisisId, taskId, actionId, action);
    }

    public Observable<Response<ResponseBody>> postComment(int taskId, String comment, boolean isImportant) {
        return cobaltServices.postNewTaskComment(taskId, comment, isImportant);
    }

    public Observable<Response<ResponseBody>> getComments(int taskId) {
        return cobaltServices.getNewTaskComments(taskId);

    }

    public Observable<Response<ResponseBody>> updateTask(int crisisId, int taskId, int actionId, String value, String action) {
        return cobaltServices.taskNewInputReply(crisisId, taskId, actionId, value, action);
    }

    public Observable<Response<ResponseBody>> getIncidents() {
        // Always requests the incident templates with the value "yes".
        return cobaltServices.getNewIncidentTemplate("yes");
    }

    public Observable<Response<ResponseBody>> launchIncident(RequestBody body, String templateId, int planId, int patrolId, double lat, double longitude, String type) {
        // planId, lat and longitude are converted to strings, while templateId, patrolId and type
        // pass through unchanged.
        return cobaltServices.launchNewIncident(body, templateId, String.valueOf(planId), patrolId, String.valueOf(lat), String.valueOf(longitude), type);
    }

    public Observable<Response<ResponseBody>> getProfile() {
        return cobaltServices.getNewProfile();
    }


    @Override
    public void invalidateToken() {
        // Sets the flag on the shared instance rather than on this. Every caller then sees the
        // token as expired until setToken clears the flag.
        CobaltRetrofit.instance.isTokenExpired = true;
    }

}
