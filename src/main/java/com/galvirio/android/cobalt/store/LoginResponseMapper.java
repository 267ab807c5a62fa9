/*
 * Function that, for each login response, marks the bound store connected and then returns the
 * Observable from the shared client's updateTokenBody for that same response.
 */
package com.galvirio.android.cobalt.store;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

/**
 * Marks the login as connected on the bound store, then passes the response to updateTokenBody.
 */
final class LoginResponseMapper implements Func1<Response<ResponseBody>, Observable<ResponseBody>> {
    private final CobaltStore store;

    private LoginResponseMapper(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Response<ResponseBody>, Observable<ResponseBody>> create(CobaltStore store) {
        return new LoginResponseMapper(store);
    }

    @Override
    public Observable<ResponseBody> call(Response<ResponseBody> loginRequestResultResponse) {
        // This runs before updateTokenBody, so the store is already marked connected even if the
        // token step later fails.
        store.connectSuccess();
        return CobaltStore.cobaltRetrofit.updateTokenBody(loginRequestResultResponse);
    }
}
