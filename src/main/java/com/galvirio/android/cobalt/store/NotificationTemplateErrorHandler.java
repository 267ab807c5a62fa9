package com.galvirio.android.cobalt.store;


import rx.functions.Func1;

/**
 * Forwards a failed template request to the captured store's handleErrorEvent and returns the
 * result; a non-Throwable argument throws ClassCastException.
 */
final class NotificationTemplateErrorHandler implements Func1 {
    /**
     * Set once in the constructor; failures handled by this instance always reach this store.
     */
    private final CobaltStore store;

    private NotificationTemplateErrorHandler(CobaltStore store) {
        this.store = store;
    }

    public static Func1 create(CobaltStore store) {
        return new NotificationTemplateErrorHandler(store);
    }

    @Override
    public Object call(Object throwable) {
        // Recorded first, so the error is logged even if the store's handling throws afterwards.
        CobaltStore.cobaltRetrofit.recordErrorMsg((Throwable)throwable);
        return this.store.handleErrorEvent((Throwable)throwable);
    }
}
