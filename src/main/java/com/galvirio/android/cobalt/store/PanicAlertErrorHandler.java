/*
 * Error step that first records the failure on the shared client, then returns the Observable from
 * the store's handleErrorEvent in place of the error.
 */
package com.galvirio.android.cobalt.store;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns a panic-alert failure into an error message via the bound store.
 */
final class PanicAlertErrorHandler implements Func1<Throwable, Observable> {
    private final CobaltStore store;

    private PanicAlertErrorHandler(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Throwable, Observable> create(CobaltStore store) {
        return new PanicAlertErrorHandler(store);
    }

    @Override
    public Observable call(Throwable throwable) {
        // Recording comes first, so the error is recorded even if handleErrorEvent throws.
        CobaltStore.cobaltRetrofit.recordErrorMsg(throwable);
        return store.handleErrorEvent(throwable);
    }
}
