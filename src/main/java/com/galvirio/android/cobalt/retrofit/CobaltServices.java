/*
 * Declares the Retrofit endpoints of the Cobalt REST API, as paths resolved against the base URL
 * of whatever Retrofit instance builds this interface. Most methods return an RxJava Observable of
 * the raw Response, so the caller can check the status code and read the body itself, for example
 * through ServiceRetrofit.throwExceptionIfFailure and applySchedulers. Three methods return a Call
 * instead, for callers that execute or enqueue a request directly. Some paths appear twice, once
 * in each style: crisis-iphone, profile and sendnotify.
 */
package com.galvirio.android.cobalt.retrofit;

import com.galvirio.android.cobalt.entity.crisis.EntityCrisisList;
import com.galvirio.android.cobalt.entity.mobile.EntityUser;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

public interface CobaltServices {

    /**
     * Login sends the organization id, password and user name as form fields, not in the URL, and
     * returns the response unparsed.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json"})
    @POST("security/token/create")
    Observable<Response<ResponseBody>> postNewLogin(@Field("_organizationid") String organizationid, @Field("_password") String password, @Field("_username") String username);

    /**
     * The JSON body goes in the request body, while the incident, plan, shift, position and alert
     * type travel as query parameters; lat and lon are sent as the strings given.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("api/v1/launchincident")
    Observable<Response<ResponseBody>> launchNewIncident(@Body RequestBody body, @Query("incidentId") String incidentId, @Query("planId") String planId, @Query("shift") int shift, @Query("lat") String lat, @Query("lon") String lon, @Query("alertType") String alertType);

    /**
     * Form-encoded like the login call, so the coordinates go in the body.
     */
    @FormUrlEncoded
    @Headers({"Accept: application/json"})
    @POST("api/v1/createpanicalert")
    Observable<Response<ResponseBody>> postNewPanicAlert(@Field("lat") String latitude, @Field("lon") String longitude);

    /**
     * A POST without a body: the message text and contact list are URL-encoded into the query
     * string.
     */
    @Headers({"Accept: application/json"})
    @POST("api/v1/send-sms")
    Observable<Response<ResponseBody>> postNewCustomNotification(@Query("msg") String msg, @Query("contacts") String contacts);

    /**
     * Same path as getNewCrisis below, but Retrofit turns the body into EntityCrisisList, which
     * needs a converter for that type on the Retrofit instance.
     */
    @GET("api/v1/crisis-iphone")
    @Headers({"Accept: application/json"})
    Call <EntityCrisisList> getCrisis();

    @GET("api/v1/profile")
    @Headers({"Accept: application/json"})
    Call <EntityUser> getProfile();

    /**
     * Raw form of getCrisis for reactive callers that parse the body themselves.
     */
    @GET("api/v1/crisis-iphone")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> getNewCrisis();

    @GET("api/v1/functions-iphone")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> getNewContact();

    @GET("api/v1/profile")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> getNewProfile();

    @GET("api/v1/incidenttemplates")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> getNewIncidentTemplate(@Query("isgroup") String isgroup);

    @GET("api/v1/getcurrentshift")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> getNewPatrol();

    @GET("api/v1/notificationtemplates")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> getNewNotificationTemplate();

    @GET("api/v1/pingupdate")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> getNewPingUpdate(@Query("name") String name, @Query("timestamp") int timestamp);

    @GET("api/v1/listofclients")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> getNewPatrolClient();

    @GET("api/v1/ecard")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> getNewMobilePlan();

    @GET("api/v1/listofnfctag")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> getNewTagList();

    /**
     * Query names are sent exactly as written: this GET uses lowercase taskid, while
     * postNewTaskComment uses taskId.
     */
    @GET("api/v1/comment")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> getNewTaskComments(@Query("taskid") int taskId);

    /**
     * isImp is a boxed Boolean; Retrofit leaves out a query parameter whose value is null.
     */
    @POST("api/v1/comment")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> postNewTaskComment(@Query("taskId") int taskid, @Query("cmt") String comment, @Query("isImp")Boolean isImportant);



    /**
     * Each map key becomes a multipart part name and its RequestBody the part content; unlike the
     * other calls, no Accept header is set.
     */
    @Multipart
    @POST("api/v1/upload")
    Observable<Response<ResponseBody>> uploadNew(@PartMap Map<String,RequestBody> requestMap);

    @POST("api/v1/changeshiftstatus")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> startStopNewPatrol(@Query("id") int id, @Query("type") String type);

    /**
     * Moves a crisis task to its next action; taskNewInputReply hits the same PUT path and also
     * sends a value.
     */
    @PUT("api/v1/crisistask")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> taskNewReply(@Query("crisisId") int crisisid, @Query("taskId") int taskid, @Query("actionId") int actionid, @Query("nextAction") String nextaction);

    @PUT("api/v1/crisistask")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> taskNewInputReply(@Query("crisisId") int crisisid, @Query("taskId") int taskid, @Query("actionId") int actionid, @Query("value") String value, @Query("nextAction") String nextaction);

    /**
     * The notification is sent with a GET and its id in the query; postNotification is the Call
     * form of the same request.
     */
    @GET("api/v1/sendnotify")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> postNewNotification(@Query("notificationId") String notificationId);

    @POST("api/v1/addreportattachment")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> uploadNewPatrolMedia(@Query("shift") int shift, @Query("attachment") int attachment, @Query("comment") String comment, @Query("type") String type);

    /**
     * Form-encoded; the int image is sent as a form field as it stands.
     */
    @FormUrlEncoded
    @POST("api/v1/createnfctag")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> registerNewTag(@Field("serial") String serial, @Field("name") String name, @Field("lat") String lat, @Field("lon") String lon, @Field("image") int imageResId);


    @GET("api/v1/sendnotify")
    @Headers({"Accept: application/json"})
    Call<ResponseBody> postNotification(@Query("notificationId") String notificationId);

    /**
     * Push token, data and app name all go in the query of a GET.
     */
    @GET("api/v1/createendpoint")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> registerToNewServer(@Query("pushtoken") String pushToken, @Query("data") String data, @Query("app") String app);

    @GET("api/v1/complextaskreply")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> ruleNewReply(@Query("crisisId") int crisisId, @Query("planId") int planId, @Query("ruleId") int ruleId, @Query("response") int response, @Query("taskId") int taskId);

    @POST("api/v1/createshift")
    @Headers({"Accept: application/json"})
    Observable<Response<ResponseBody>> startNewManualPatrol(@Query("id") int clientId, @Query("type") String type, @Query("name") String name);
}
