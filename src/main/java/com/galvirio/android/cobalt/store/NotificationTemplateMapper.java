package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds no state, so lambdaFactory$ always returns the single shared instance; call casts to
 * Response for _lambda$getNotificationTemplate$121.
 */
final class CobaltStore$$Lambda$51 implements Func1 {
    private static final CobaltStore$$Lambda$51 instance = new CobaltStore$$Lambda$51();

    private CobaltStore$$Lambda$51() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object response) {
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure((Response)response);
    }
}
