package com.galvirio.android.cobalt.store;


import rx.Observable;
import rx.functions.Func1;

/**
 * Holds no state, so the factory always returns one instance; call drops the reloaded
 * comments' result and returns an empty Observable.
 */
final class PostCommentEmptyMapper implements Func1 {
    /**
     * One instance for all callers, as call uses neither fields nor its argument.
     */
    private static final PostCommentEmptyMapper instance = new PostCommentEmptyMapper();

    private PostCommentEmptyMapper() {
    }

    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(Object observable) {
        // The argument is ignored; an empty Observable completes without emitting any item.
        return Observable.empty();
    }
}
