package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds no state, so the factory always returns the one shared instance; call casts to Response
 * before _lambda$getContacts$113.
 */
final class CobaltStore$$Lambda$43 implements Func1 {
    private static final CobaltStore$$Lambda$43 instance = new CobaltStore$$Lambda$43();

    private CobaltStore$$Lambda$43() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object response) {
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure((Response)response);
    }
}
