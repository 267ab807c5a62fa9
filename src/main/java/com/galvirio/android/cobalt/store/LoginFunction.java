package com.galvirio.android.cobalt.store;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

/**
 * Captures four strings when built and passes them, with the incoming Login observable, to
 * CobaltStore.performLogin when applied.
 */
final class LoginFunction implements Func1<Observable<Login>, Observable<Response<LoginResponse>>> {
    private final CobaltStore store;
    private final String first;
    private final String second;
    private final String third;
    private final String fourth;

    private LoginFunction(CobaltStore store, String first, String second, String third, String fourth) {
        this.store = store;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * The four strings are stored in the order given and passed on in that same order, so swapping
     * arguments here changes what performLogin receives.
     */
    public static Func1<Observable<Login>, Observable<Response<LoginResponse>>> create(
            CobaltStore store, String first, String second, String third, String fourth) {
        return new LoginFunction(store, first, second, third, fourth);
    }

    @Override
    public Observable<Response<LoginResponse>> call(Observable<Login> loginObservable) {
        return store.performLogin(first, second, third, fourth, loginObservable);
    }
}
