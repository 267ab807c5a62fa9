package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds no state, so get always returns one shared instance; call casts to Response
 * before checking that the mobile plan request succeeded.
 */
final class MobilePlanMapper implements Func1 {
    /**
     * One instance serves every chain, as call reads only the static cobaltRetrofit client.
     */
    private static final MobilePlanMapper instance = new MobilePlanMapper();

    private MobilePlanMapper() {
    }

    /**
     * Callers always get this same instance, never a copy.
     */
    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(Object response) {
        // Whatever throwExceptionIfFailure returns becomes this function's result.
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure((Response)response);
    }
}
