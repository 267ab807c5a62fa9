package com.galvirio.android.cobalt.store;


import rx.functions.Func1;

/**
 * Forwards a failed file upload to the captured store's handleErrorEvent and returns its result; a
 * non-Throwable argument throws ClassCastException.
 */
final class PostFileErrorHandler implements Func1 {
    /**
     * Set once; every failure passed to this handler reaches this store.
     */
    private final CobaltStore store;

    private PostFileErrorHandler(CobaltStore store) {
        this.store = store;
    }

    public static Func1 create(CobaltStore store) {
        return new PostFileErrorHandler(store);
    }

    @Override
    public Object call(Object throwable) {
        // Logged first, so the record stays even if handleErrorEvent throws.
        CobaltStore.cobaltRetrofit.recordErrorMsg((Throwable)throwable);
        return this.store.handleErrorEvent((Throwable)throwable);
    }
}
