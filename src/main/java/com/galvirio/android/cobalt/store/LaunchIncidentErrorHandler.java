package com.galvirio.android.cobalt.store;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns a failure while launching an incident into an error message via the bound
 * store.
 */
final class LaunchIncidentErrorHandler implements Func1<Throwable, Observable> {
    private final CobaltStore store;

    private LaunchIncidentErrorHandler(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Throwable, Observable> create(CobaltStore store) {
        return new LaunchIncidentErrorHandler(store);
    }

    @Override
    public Observable call(Throwable throwable) {
        CobaltStore.cobaltRetrofit.recordErrorMsg(throwable);
        return store.handleErrorEvent(throwable);
    }
}
