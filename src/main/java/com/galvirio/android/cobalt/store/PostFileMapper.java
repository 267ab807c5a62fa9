package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds no state, so the factory always returns the same shared instance; call casts to Response
 * before checking that the file was uploaded.
 */
final class PostFileMapper implements Func1 {
    /**
     * Shared instance; call reads only the static cobaltRetrofit client.
     */
    private static final PostFileMapper instance = new PostFileMapper();

    private PostFileMapper() {
    }

    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(Object response) {
        // Whatever throwExceptionIfFailure returns becomes this function's result.
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure((Response)response);
    }
}
