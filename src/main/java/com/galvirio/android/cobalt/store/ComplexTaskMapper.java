package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds no state, so get always returns one shared instance; call casts to Response for
 * checking that the task update succeeded.
 */
final class ComplexTaskMapper implements Func1 {
    private static final ComplexTaskMapper instance = new ComplexTaskMapper();

    private ComplexTaskMapper() {
    }

    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(Object response) {
        // One shared instance works because call reads only the static cobaltRetrofit, looked up
        // at call time.
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure((Response)response);
    }
}
