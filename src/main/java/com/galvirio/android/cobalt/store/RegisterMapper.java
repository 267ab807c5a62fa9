package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds no state, so the factory always returns the same instance; call casts to Response for
 * checking that the registration succeeded.
 */
final class RegisterMapper implements Func1 {
    /**
     * Shared instance; call depends only on the static cobaltRetrofit client.
     */
    private static final RegisterMapper instance = new RegisterMapper();

    private RegisterMapper() {
    }

    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(Object response) {
        // Whatever throwExceptionIfFailure returns is passed on.
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure((Response)response);
    }
}
