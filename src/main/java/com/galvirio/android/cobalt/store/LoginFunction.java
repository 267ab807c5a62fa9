/*
 * Builds the step that follows a login request, using credentials captured at creation. When
 * applied, it runs the profile fetch (mapped through ProfileResponseMapper) and the amazonRetrofit
 * authenticate call on IO threads. It then merges their results with CombineResultFunc. After the
 * merged stream completes, it runs a LoginCompleteAction built with the username, organisation id
 * and password.
 */
package com.galvirio.android.cobalt.store;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Captures the login's username, organisation id, password and device token when built; when
 * applied it loads the profile and signs in to Amazon with them.
 */
final class LoginFunction implements Func1<Observable<ResponseBody>, Observable> {
    private final CobaltStore store;
    private final String username;
    private final String orgid;
    private final String password;
    /**
     * Used only by authenticate; the completion action receives the other three credentials but
     * not this token.
     */
    private final String deviceToken;

    private LoginFunction(CobaltStore store, String username, String orgid, String password, String deviceToken) {
        this.store = store;
        this.username = username;
        this.orgid = orgid;
        this.password = password;
        this.deviceToken = deviceToken;
    }

    public static Func1<Observable<ResponseBody>, Observable> create(
            CobaltStore store, String username, String orgid, String password, String deviceToken) {
        return new LoginFunction(store, username, orgid, password, deviceToken);
    }

    @Override
    public Observable call(Observable<ResponseBody> loginObservable) {
        // zip waits for an item from each source and combines each pair. Because each source has
        // its own subscribeOn(Schedulers.io()), the two requests are subscribed on IO threads and
        // can run concurrently. If either source errors, zip errors too, and doOnCompleted does
        // not run.
        return Observable.zip(CobaltStore.cobaltRetrofit.getProfile()
                        .map(ProfileResponseMapper.create(store))
                        .subscribeOn(Schedulers.io()),
                CobaltStore.amazonRetrofit.authenticate(username, orgid, password, deviceToken).subscribeOn(Schedulers.io()),
                CombineResultFunc.get())
                .doOnCompleted(LoginCompleteAction.create(store, username, orgid, password));
    }
}
