/*
 * Action that, each time it is called, emits a new change event with no arguments on the store it
 * was built with.
 */
package com.galvirio.android.cobalt.store;

import rx.functions.Action0;

final class PanicAlertCompleteAction implements Action0 {
    private final CobaltStore store;

    private PanicAlertCompleteAction(CobaltStore store) {
        this.store = store;
    }

    public static Action0 create(CobaltStore store) {
        return new PanicAlertCompleteAction(store);
    }

    @Override
    public void call() {
        // The event is an inner-class instance created on this same store.
        store.emitStoreChange(store.new CobaltStoreChangeEvent());
    }
}
