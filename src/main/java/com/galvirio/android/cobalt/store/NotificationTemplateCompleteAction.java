package com.galvirio.android.cobalt.store;


import rx.functions.Action0;

/**
 * Action0 that tells the captured store the notification templates are loaded; each factory
 * call creates a new instance bound to it.
 */
final class NotificationTemplateCompleteAction implements Action0 {
    private final CobaltStore store;

    private NotificationTemplateCompleteAction(CobaltStore store) {
        this.store = store;
    }

    /**
     * No instance is reused; every call returns a new action for the given store.
     */
    public static Action0 create(CobaltStore store) {
        return new NotificationTemplateCompleteAction(store);
    }

    @Override
    public void call() {
        // CobaltStoreChangeEvent is an inner class, so it needs this store instance to be created.
        this.store.emitStoreChange(this.store.new CobaltStoreChangeEvent());
    }
}
