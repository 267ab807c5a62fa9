package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds no state, so lambdaFactory$ always returns one shared instance; call casts to Response for
 * _lambda$updateComplexTask$138.
 */
final class CobaltStore$$Lambda$68 implements Func1 {
    private static final CobaltStore$$Lambda$68 instance = new CobaltStore$$Lambda$68();

    private CobaltStore$$Lambda$68() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object response) {
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure((Response)response);
    }
}
