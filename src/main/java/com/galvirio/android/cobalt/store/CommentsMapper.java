package com.galvirio.android.cobalt.store;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Stateless adapter that hands each comments response to the static CobaltStore.mapComments, so a
 * single shared instance serves every subscriber.
 */
final class CommentsMapper implements Func1<Response<Comments>, CommentsResult> {
    private static final CommentsMapper INSTANCE = new CommentsMapper();

    private CommentsMapper() { }

    /**
     * Always returns the same instance; callers must not rely on getting a fresh object.
     */
    public static Func1<Response<Comments>, CommentsResult> create() {
        return INSTANCE;
    }

    @Override
    public CommentsResult call(Response<Comments> commentsResponse) {
        return CobaltStore.mapComments(commentsResponse);
    }
}
