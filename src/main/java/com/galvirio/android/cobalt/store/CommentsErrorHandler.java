package com.galvirio.android.cobalt.store;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns a failure in the comments stream into an error message via the store, so the stream can
 * emit a result instead of an error.
 */
final class CommentsErrorHandler implements Func1<Throwable, Observable> {
    private final CobaltStore store;

    private CommentsErrorHandler(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Throwable, Observable> create(CobaltStore store) {
        return new CommentsErrorHandler(store);
    }

    @Override
    public Observable call(Throwable throwable) {
        CobaltStore.cobaltRetrofit.recordErrorMsg(throwable);
        return store.handleErrorEvent(throwable);
    }
}
