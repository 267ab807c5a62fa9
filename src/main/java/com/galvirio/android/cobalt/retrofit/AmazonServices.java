/*
 * Declares the Retrofit endpoints used by AmazonRetrofit. Each returns the raw Response, so HTTP
 * error codes arrive as emitted responses rather than as onError.
 */
package com.galvirio.android.cobalt.retrofit;

import com.galvirio.android.cobalt.entity.mobile.EntityPoints;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface AmazonServices {

    /**
     * These paths begin with a slash, so Retrofit resolves them against the host root and drops
     * any path in the base URL.
     */
    @GET("/geopoints/paths")
    Observable<Response<ResponseBody>> getNewPatrolPath();

    @POST("/geopoints")
    Observable<Response<ResponseBody>> postNewGeopoints(@Body EntityPoints bodyObject);

    /**
     * delayInt is sent as the recurranceRate form field and responseWaitTimeInt as responseRate.
     */
    @FormUrlEncoded
    @POST("/securitychecks/start")
    Observable<Response<ResponseBody>> createNewSecurityCheck(@Field("username") String userName, @Field("organizationId") String orgId, @Field("lon") double lon, @Field("lat") double lat, @Field("recurranceRate") int delayInt, @Field("responseRate") int responseWaitTimeInt);

    @GET("/securitychecks/stop")
    Observable<Response<ResponseBody>> stopNewSecurityCheck(@Query("username") String userName, @Query("organizationId") String orgId);

    @GET("/securitychecks/confirm")
    Observable<Response<ResponseBody>> confirmNewSecurityCheck(@Query("username") String userName, @Query("organizationId") String orgId);

    /**
     * The form fields go in the order username, password, fcmToken, organizationId, and callers
     * must pass their arguments in that order.
     */
    @FormUrlEncoded
    @POST("/authenticate")
    Observable<Response<ResponseBody>> postNewAuthenticate(@Field("username") String user, @Field("password") String password, @Field("fcmToken") String registration_id, @Field("organizationId") String org_id);
}
