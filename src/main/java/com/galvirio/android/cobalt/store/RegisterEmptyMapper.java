package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds no state, so the factory always returns the shared instance; call casts to Response before
 * _lambda$registerToServer$135.
 */
final class CobaltStore$$Lambda$65 implements Func1 {
    private static final CobaltStore$$Lambda$65 instance = new CobaltStore$$Lambda$65();

    private CobaltStore$$Lambda$65() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object response) {
        return rx.Observable.empty();
    }
}
