package com.galvirio.android.cobalt.store;

import rx.functions.Func1;

/**
 * Turns a failure while loading incidents into a LoadIncidentsResult via the bound store.
 */
final class IncidentsErrorHandler implements Func1<Throwable, LoadIncidentsResult> {
    private final CobaltStore store;

    private IncidentsErrorHandler(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Throwable, LoadIncidentsResult> create(CobaltStore store) {
        return new IncidentsErrorHandler(store);
    }

    @Override
    public LoadIncidentsResult call(Throwable throwable) {
        return store.handleIncidentsError(throwable);
    }
}
