package com.galvirio.android.cobalt.store;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Recovers from a failure by turning it into an error message via the store.
 */
final class TaskUpdateErrorHandler implements Func1<Throwable, Observable> {
    private final CobaltStore store;

    private TaskUpdateErrorHandler(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Throwable, Observable> create(CobaltStore store) {
        return new TaskUpdateErrorHandler(store);
    }

    @Override
    public Observable call(Throwable e) {
        CobaltStore.cobaltRetrofit.recordErrorMsg(e);
        return store.handleErrorEvent(e);
    }
}
