/*
 * Abstract base for API clients: it keeps the Context and a FirebaseAnalytics instance in static
 * fields and a flag for whether the auth token has expired. Subclasses supply authenticate,
 * updateToken and the token getter and setter. A request chain can be guarded by
 * checkInternetAvailable, have failed responses turned into errors by throwExceptionIfFailure, and
 * go through applySchedulers, which re-authenticates and resubscribes on a TokenException. An
 * instance must be built before the static throwException is called, because the constructor sets
 * the static firebase field that it uses.
 */
package com.galvirio.android.cobalt.retrofit;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.Utils;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class ServiceRetrofit {

    public final static String TAG = "ServiceRetrofit";
    private static FirebaseAnalytics firebase;
    /**
     * Static, so every new instance overwrites the Context seen by all instances.
     */
    public static Context context;
    /**
     * Starts false, but the constructor sets it to true, so a new client counts as expired;
     * nothing in this class clears it.
     */
    Boolean isTokenExpired = false;
    public ServiceRetrofit(Context context){
        this.context = context;
        this.isTokenExpired = true;
        firebase = FirebaseAnalytics.getInstance(context);
    }

    public void invalidateToken(){
        this.isTokenExpired = true;
    }

    public boolean isTokenExpired(){
        return this.isTokenExpired;
    }

    /**
     * Completes without emitting anything when online, because the filter drops true; when
     * offline, the map calls throwException, which throws, so the subscriber gets an IOException.
     */
    public Observable checkInternetAvailable(){
        return checkConnection()
                .filter(result -> !result)
                .map(result -> throwException(
                "No Internet connection!"));
    }
    /**
     * defer runs the connection check at subscribe time, so each new subscription checks again.
     */
    private Observable<Boolean> checkConnection() {
        return Observable.defer(() -> Observable.just(Utils.checkInternetConnection(context)));
    }

    public <T> Observable.Transformer<T, T> applySchedulers() {
        // On a token error, re-authenticate and try again, at most 3 tries in all
        return observable -> observable.retryWhen(attempts -> attempts.flatMap((Func1<Throwable, Observable<?>>) error -> {
            if(error instanceof TokenException){
                // Once authenticate completes, the TokenException goes on to the retry below, which
                // counts it; a failed authentication ends the stream with its own error.
                return authenticate().ignoreElements().concatWith(Observable.error(error));
            }else{
                return Observable.error(error);
            }

        }))
        .retry((times,error) ->{
            return error instanceof TokenException && times<3;
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same retry logic as the other overload, but the request is subscribed on the given Looper's
     * thread instead of the io scheduler; results still arrive on the main thread.
     */
    public <T> Observable.Transformer<T, T> applySchedulers(Looper thread) {

        return observable -> observable.retryWhen(attempts -> attempts.flatMap((Func1<Throwable, Observable<?>>) error -> {
            if(error instanceof TokenException){
                return authenticate().ignoreElements().concatWith(Observable.error(error));
            }else{
                return Observable.error(error);
            }

        }))
        .retry((times,error) ->{
            return error instanceof TokenException && times<3;
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(AndroidSchedulers.from(thread));
    }

    public abstract Observable<?> updateToken(Response<?> jsonResponse);
    public abstract Observable<Object> authenticate();

    public abstract void setToken(String token);
    public abstract String getToken();

    /**
     * The declared return type only lets this be used inside map: it always throws, after logging
     * and sending a REQUEST ERROR event. Exceptions.propagate wraps the checked IOException in an
     * unchecked one.
     */
    public static Observable <Boolean> throwException(String msg) {
        Log.e(TAG,"Exceptions : "+msg);
        Bundle bundle = new Bundle();
        bundle.putString("MESSAGE", msg);
        firebase.logEvent("REQUEST ERROR", bundle);
        throw Exceptions.propagate(new IOException(msg));
    }

    /**
     * Assumes res is a Response of ResponseBody; any other type fails the cast. A successful
     * response is returned unchanged. For 401 or 403 the token is marked expired and the message
     * ends in " 403" in both cases, but only 403 throws TokenException, which starts the
     * re-authentication retry; 401 becomes an IOException. For example, 502 gives the server_down
     * text plus " 502".
     */
    public <T> T throwExceptionIfFailure(T res)  {
        String msg;
        Response<ResponseBody> result = (Response<ResponseBody>) res;
        if (!result.isSuccessful()){
            try {
                // Reading errorBody as a string consumes it, so it cannot be read again later.
                msg = result.errorBody().string();
                if (result.code() == 401 || result.code() == 403) {
                    invalidateToken();
                    msg = context.getString(R.string.invalid_credential) + " 403";
                }
                else if (result.code() == 502){
                    msg = context.getString(R.string.server_down) + " 502";
                }
                Log.e(TAG,"Error:"+msg);
                Log.e(TAG,"Error:"+result.headers().toString());
                Bundle bundle = new Bundle();
                bundle.putString("MESSAGE", msg);
                bundle.putInt("CODE", result.code());
                firebase.logEvent("REQUEST ERROR", bundle);
                if (result.code() == 403) {
                    throw new TokenException();
                }

                throw Exceptions.propagate(new IOException(msg));
            } catch (Throwable e) {
                // Exceptions.propagate rethrows runtime exceptions as they are, so the
                // TokenException and the wrapped IOException thrown above pass through unchanged;
                // only the checked IOException from string() gets wrapped.
                throw Exceptions.propagate(e);
            }
        }
        return res;
    }

    public void recordErrorMsg(Throwable t){

        FirebaseCrash.report(t);
    }


}
