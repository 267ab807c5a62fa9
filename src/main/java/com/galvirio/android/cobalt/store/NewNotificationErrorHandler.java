package com.galvirio.android.cobalt.store;


import rx.functions.Func1;

/**
 * Records a failed new-notification post and hands the Throwable to the captured store; any
 * other argument type throws ClassCastException at the cast.
 */
final class NewNotificationErrorHandler implements Func1 {
    /**
     * Bound at creation; all failures passed to this instance go to this store.
     */
    private final CobaltStore store;

    private NewNotificationErrorHandler(CobaltStore store) {
        this.store = store;
    }

    public static Func1 create(CobaltStore store) {
        return new NewNotificationErrorHandler(store);
    }

    @Override
    public Object call(Object throwable) {
        // Logged through the shared client first, so the record exists even if handleErrorEvent
        // throws.
        CobaltStore.cobaltRetrofit.recordErrorMsg((Throwable)throwable);
        return this.store.handleErrorEvent((Throwable)throwable);
    }
}
