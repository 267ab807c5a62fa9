package com.galvirio.android.cobalt.store;

import rx.functions.Func1;

/**
 * Turns a panic-alert failure into a PerformPanicAlertResult via the bound store.
 */
final class PanicAlertErrorHandler implements Func1<Throwable, PerformPanicAlertResult> {
    private final CobaltStore store;

    private PanicAlertErrorHandler(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Throwable, PerformPanicAlertResult> create(CobaltStore store) {
        return new PanicAlertErrorHandler(store);
    }

    @Override
    public PerformPanicAlertResult call(Throwable throwable) {
        return store.handlePanicAlertError(throwable);
    }
}
