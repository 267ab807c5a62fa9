package com.galvirio.android.cobalt.store;


import rx.functions.Action0;

/**
 * Action0 that tells the captured store a new notification was posted; each factory call
 * builds a new instance bound to that store.
 */
final class NewNotificationCompleteAction implements Action0 {
    private final CobaltStore store;

    private NewNotificationCompleteAction(CobaltStore store) {
        this.store = store;
    }

    /**
     * A new action per call, even when given the same store.
     */
    public static Action0 create(CobaltStore store) {
        return new NewNotificationCompleteAction(store);
    }

    @Override
    public void call() {
        // The event is an inner class of the store, so it is built through this store with
        // store.new.
        this.store.emitStoreChange(this.store.new CobaltStoreChangeEvent());
    }
}
