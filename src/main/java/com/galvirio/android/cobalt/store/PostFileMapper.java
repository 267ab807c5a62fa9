package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds no state, so the factory always returns the same shared instance; call casts to Response
 * before _lambda$postFile$125.
 */
final class CobaltStore$$Lambda$55 implements Func1 {
    private static final CobaltStore$$Lambda$55 instance = new CobaltStore$$Lambda$55();

    private CobaltStore$$Lambda$55() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object response) {
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure((Response)response);
    }
}
