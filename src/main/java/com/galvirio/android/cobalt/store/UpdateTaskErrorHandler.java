/*
 * Error step that records the failure on the shared client and then returns the Observable from
 * the bound store's handleErrorEvent.
 */
package com.galvirio.android.cobalt.store;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns a task-update failure into an error message via the bound store.
 */
final class UpdateTaskErrorHandler implements Func1<Throwable, Observable> {
    private final CobaltStore store;

    private UpdateTaskErrorHandler(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Throwable, Observable> create(CobaltStore store) {
        return new UpdateTaskErrorHandler(store);
    }

    @Override
    public Observable call(Throwable e) {
        // Recording comes first, so the error is recorded even if handleErrorEvent throws.
        CobaltStore.cobaltRetrofit.recordErrorMsg(e);
        return store.handleErrorEvent(e);
    }
}
