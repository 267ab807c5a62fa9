package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds no state, so the factory always returns one shared instance; call casts to Response before
 * _lambda$postComment$70.
 */
final class CobaltStore$$Lambda$5 implements Func1 {
    private static final CobaltStore$$Lambda$5 instance = new CobaltStore$$Lambda$5();

    private CobaltStore$$Lambda$5() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object response) {
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure((Response)response);
    }
}
