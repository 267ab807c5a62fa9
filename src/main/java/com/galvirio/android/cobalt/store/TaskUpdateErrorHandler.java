package com.galvirio.android.cobalt.store;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Recovers from a failure by returning a Loadable task list from the store instead of a result
 * object, so the stream keeps the task-list type.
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
