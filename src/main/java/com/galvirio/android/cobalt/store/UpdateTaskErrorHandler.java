package com.galvirio.android.cobalt.store;

import rx.functions.Func1;

/**
 * Turns a task-update failure into a PerformTaskUpdateResult via the bound store.
 */
final class UpdateTaskErrorHandler implements Func1<Throwable, PerformTaskUpdateResult> {
    private final CobaltStore store;

    private UpdateTaskErrorHandler(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Throwable, PerformTaskUpdateResult> create(CobaltStore store) {
        return new UpdateTaskErrorHandler(store);
    }

    @Override
    public PerformTaskUpdateResult call(Throwable e) {
        return store.handleUpdateTaskError(e);
    }
}
