/*
 * Wraps the AmazonServices Retrofit interface in a shared instance that uploads location points,
 * fetches patrol paths, drives security checks and logs in. Uploads are split into batches of at
 * most 100 points that are posted one after another. Login responses pass through updateToken,
 * which stores the returned token in RetrofitCreator and clears the inherited isTokenExpired flag.
 * The instance and pref are static, so all callers share one service and one PreferenceHelper.
 * get(Context) or get() must run before authenticate() reads pref.
 */
package com.galvirio.android.cobalt.retrofit;

import android.content.Context;
import android.util.Log;

import com.galvirio.android.cobalt.App;
import com.galvirio.android.cobalt.entity.mobile.EntityPoint;
import com.galvirio.android.cobalt.entity.mobile.EntityPoints;
import com.galvirio.android.cobalt.helper.PreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.exceptions.Exceptions;

public class AmazonRetrofit extends ServiceRetrofit {

    public static String TAG = "AmazonRetrofit";
    private static AmazonRetrofit instance;
    private static PreferenceHelper pref;
    private AmazonServices amazonServices;


    public AmazonRetrofit(AmazonServices amazonServices, Context c) {
        super(c);
        this.amazonServices = amazonServices;
    }

    /**
     * Passes the static context visible to this class to get(Context). It then replaces pref with
     * the application's PreferenceHelper, so pref is reassigned even when the instance already
     * exists.
     */
    public static AmazonRetrofit get() {
        instance = get(context);
        pref = App.getPreferenceHelper();
        return instance;
    }

    /**
     * Lazily creates the shared instance; later calls ignore the context they are given. pref is
     * set when the instance is first created.
     */
    public static AmazonRetrofit get(Context context) {
        if (instance == null) {
            pref = PreferenceHelper.get(context);
            instance = new AmazonRetrofit(RetrofitCreator.createService(AmazonServices.class), context);
        }
        return instance;
    }


    public Observable<Response<ResponseBody>> postPoint(EntityPoints pointsList) {
        return instance.amazonServices.postNewGeopoints(pointsList);
    }

    /**
     * Chains the batches with concatWith, so each batch is subscribed only after the previous one
     * completes, and an error stops the remaining batches. For 250 points the batches are [0,100),
     * [100,200) and [200,250). A list of 100 or fewer points, including an empty one, goes as a
     * single request.
     */
    public Observable<Response<ResponseBody>> postAmazonPoints(ArrayList<EntityPoint> listPoints) {
        Observable<Response<ResponseBody>> listObservablePoints = null;
        int pointSize = listPoints.size();
        Log.e(TAG, "SIZE:::" + pointSize);
        if (pointSize > 100) {

            for (int i = 0; i < pointSize; i += 100) {
                int end = i + 100;
                // Clamps the final batch to the end of the list, so 250 points give a last batch
                // ending at 250 rather than 300.
                if (end > pointSize) {
                    end = pointSize;
                } else if (end == pointSize) {
                    end = pointSize;
                }
                Log.e(TAG, "start-> " + i + "  end-> " + end);

                if (listObservablePoints == null) {
                    listObservablePoints = paginatePostPoint(listPoints.subList(i, end));
                } else {
                    listObservablePoints = listObservablePoints.concatWith(paginatePostPoint(listPoints.subList(i, end)));
                }
            }
        } else {
            listObservablePoints = paginatePostPoint(listPoints.subList(0, pointSize));
        }

        return listObservablePoints;
    }

    private Observable<Response<ResponseBody>> paginatePostPoint(List<EntityPoint> entityPoints) {
        // THis is where we make one object containing a list of entitypoints.
        EntityPoints points = new EntityPoints(entityPoints);
        // Each batch becomes one EntityPoints body and so one POST to /geopoints.
        return postPoint(points);
    }

    @Override
    public Observable<Object> authenticate() {
        // Logs in with the stored username, password, Firebase token and org id. On success the
        // stream completes without items, because updateToken returns an empty Observable.
        return amazonServices.postNewAuthenticate(pref.getUsername(), pref.getPassword(),
                pref.getFirebaseToken(), pref.getOrgId()).flatMap(this::updateToken);
    }

    public Observable<?> authenticate(String username, String orgid, String password, String tokenReg) {
        Log.e(TAG, "AUTHENTICATE");
        // The arguments are reordered to match postNewAuthenticate, which takes username,
        // password, token and then org id.
        return amazonServices.postNewAuthenticate(username, password, tokenReg, orgid).flatMap(this::updateToken);
    }

    /**
     * On success it stores the "token" field from the body. A non-success response, or a body that
     * cannot be read or lacks the token, is rethrown as an error.
     */
    @Override
    public Observable<?> updateToken(Response tokenBody) {
        Log.e(TAG, "updateToken");
        try {
            if (tokenBody.isSuccessful()) {
                // The body can be read only once, so it is parsed straight into a JSONObject.
                JSONObject mainObject = new JSONObject(((ResponseBody) tokenBody.body()).string());
                String token = mainObject.getString("token");
                setToken(token);

            } else {
                // Exceptions.propagate wraps the checked IOException in a RuntimeException, which
                // flatMap delivers to subscribers as onError.
                throw Exceptions.propagate(
                        new IOException(tokenBody.errorBody().string())
                );

            }

        } catch (JSONException e) {
            throw Exceptions.propagate(e);
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        }
        return Observable.empty();
    }

    @Override
    public String getToken() {
        return RetrofitCreator.getAmazonToken();
    }

    @Override
    public void setToken(String token) {
        RetrofitCreator.setAmazonToken(token);
        // Clearing the flag marks the session as usable again after a successful login.
        isTokenExpired = false;
    }

    public Observable<Response<ResponseBody>> getPatrolPath() {
        return amazonServices.getNewPatrolPath();
    }

    public Observable<Response<ResponseBody>> startSecurityCheck(String username, String organizationID, double longitude, double latitude, int delayInt, int responseWaitTimeInt) {

        return amazonServices.createNewSecurityCheck(username, organizationID, longitude, latitude, delayInt, responseWaitTimeInt);
    }

    public Observable<Response<ResponseBody>> stopSecurityCheck(String username, String organizationID) {

        return amazonServices.stopNewSecurityCheck(username, organizationID);
    }

    public Observable<Response<ResponseBody>> confirmSecurityCheck(String username, String organizationID) {

        return amazonServices.confirmNewSecurityCheck(username, organizationID);
    }
}
