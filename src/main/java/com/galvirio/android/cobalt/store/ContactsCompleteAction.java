package com.galvirio.android.cobalt.store;


import rx.functions.Action0;

/**
 * Action0 that tells the captured store the contacts are loaded; each factory call yields a
 * new instance holding that store.
 */
final class ContactsCompleteAction implements Action0 {
    private final CobaltStore store;

    private ContactsCompleteAction(CobaltStore store) {
        this.store = store;
    }

    public static Action0 create(CobaltStore store) {
        return new ContactsCompleteAction(store);
    }

    @Override
    public void call() {
        // Emits a fresh CobaltStoreChangeEvent each time, created as an inner instance of this
        // store.
        this.store.emitStoreChange(this.store.new CobaltStoreChangeEvent());
    }
}
