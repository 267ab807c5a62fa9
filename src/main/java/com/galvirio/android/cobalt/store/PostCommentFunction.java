package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Captures the store and the task id at creation; call reloads that task's comments into the
 * store after a comment is posted.
 */
final class PostCommentFunction implements Func1 {
    private final CobaltStore store;
    /**
     * Copied as a primitive, so the task to reload is fixed when the function is made.
     */
    private final int taskId;

    private PostCommentFunction(CobaltStore store, int taskId) {
        this.store = store;
        this.taskId = taskId;
    }

    public static Func1 create(CobaltStore store, int taskId) {
        return new PostCommentFunction(store, taskId);
    }

    @Override
    public Object call(Object response) {
        // The post's response is ignored: the comments are fetched anew, checked, then handed to
        // updateComments on this store.
        return CobaltStore.cobaltRetrofit.getComments(this.taskId).map(ReloadCommentsMapper.get()).map(ReloadCommentsResponseMapper.create(this.store));
    }
}
