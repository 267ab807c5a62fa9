package com.galvirio.android.cobalt.store;

import rx.functions.Action0;

/**
 * Completion callback that tells the bound store the task update has finished.
 */
final class UpdateTaskFinishedAction implements Action0 {
    private final CobaltStore store;

    private UpdateTaskFinishedAction(CobaltStore store) {
        this.store = store;
    }

    public static Action0 create(CobaltStore store) {
        return new UpdateTaskFinishedAction(store);
    }

    @Override
    public void call() {
        store.emitStoreChange(store.new CobaltStoreChangeEvent());
    }
}
