package com.galvirio.android.cobalt.store;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Stateless adapter that throws unless a comments response succeeded, so a
 * single shared instance serves every subscriber.
 */
final class CommentsMapper implements Func1<Response<ResponseBody>, Response<ResponseBody>> {
    private static final CommentsMapper INSTANCE = new CommentsMapper();

    private CommentsMapper() { }

    /**
     * Always returns the same instance; callers must not rely on getting a fresh object.
     */
    public static Func1<Response<ResponseBody>, Response<ResponseBody>> create() {
        return INSTANCE;
    }

    @Override
    public Response<ResponseBody> call(Response<ResponseBody> commentsResponse) {
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure(commentsResponse);
    }
}
