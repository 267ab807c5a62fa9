package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds no state, so lambdaFactory$ always hands out the same instance; call casts to Response for
 * _lambda$postNotification$117.
 */
final class CobaltStore$$Lambda$47 implements Func1 {
    private static final CobaltStore$$Lambda$47 instance = new CobaltStore$$Lambda$47();

    private CobaltStore$$Lambda$47() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object response) {
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure((Response)response);
    }
}
