package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds no state, so the factory always returns one shared instance; call casts to Response before
 * checking that the comment was posted.
 */
final class PostCommentMapper implements Func1 {
    /**
     * Shared by all callers, since call reads only the static cobaltRetrofit client.
     */
    private static final PostCommentMapper instance = new PostCommentMapper();

    private PostCommentMapper() {
    }

    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(Object response) {
        // throwExceptionIfFailure's return value is this function's result.
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure((Response)response);
    }
}
