package com.galvirio.android.cobalt.store;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns a failure while loading a crisis alert into an error message via the bound store.
 */
final class CrisisErrorHandler implements Func1<Throwable, Observable> {
    private final CobaltStore store;

    private CrisisErrorHandler(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Throwable, Observable> create(CobaltStore store) {
        return new CrisisErrorHandler(store);
    }

    @Override
    public Observable call(Throwable throwable) {
        CobaltStore.cobaltRetrofit.recordErrorMsg(throwable);
        return store.handleErrorEvent(throwable);
    }
}
