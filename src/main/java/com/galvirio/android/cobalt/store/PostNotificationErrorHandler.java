package com.galvirio.android.cobalt.store;


import rx.functions.Func1;

/**
 * Forwards a failed notification post to the captured store's handleErrorEvent and returns its
 * result; a non-Throwable argument throws ClassCastException.
 */
final class PostNotificationErrorHandler implements Func1 {
    /**
     * Fixed at creation; all failures handled here reach this store.
     */
    private final CobaltStore store;

    private PostNotificationErrorHandler(CobaltStore store) {
        this.store = store;
    }

    public static Func1 create(CobaltStore store) {
        return new PostNotificationErrorHandler(store);
    }

    @Override
    public Object call(Object throwable) {
        // Recorded before handling, so the log entry exists even if handleErrorEvent throws.
        CobaltStore.cobaltRetrofit.recordErrorMsg((Throwable)throwable);
        return this.store.handleErrorEvent((Throwable)throwable);
    }
}
