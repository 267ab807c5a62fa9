package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds no state, so the factory always returns the same instance; call casts to Response for
 * _lambda$registerToServer$134.
 */
final class CobaltStore$$Lambda$64 implements Func1 {
    private static final CobaltStore$$Lambda$64 instance = new CobaltStore$$Lambda$64();

    private CobaltStore$$Lambda$64() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object response) {
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure((Response)response);
    }
}
