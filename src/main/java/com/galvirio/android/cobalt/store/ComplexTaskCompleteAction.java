package com.galvirio.android.cobalt.store;


import rx.functions.Action0;

/**
 * Action0 that tells the captured store the task update is done; each factory call builds
 * a new instance bound to it.
 */
final class ComplexTaskCompleteAction implements Action0 {
    private final CobaltStore store;

    private ComplexTaskCompleteAction(CobaltStore store) {
        this.store = store;
    }

    public static Action0 create(CobaltStore store) {
        return new ComplexTaskCompleteAction(store);
    }

    @Override
    public void call() {
        // Builds a new change event on each call, as an inner instance of this store.
        this.store.emitStoreChange(this.store.new CobaltStoreChangeEvent());
    }
}
