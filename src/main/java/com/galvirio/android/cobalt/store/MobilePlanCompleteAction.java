package com.galvirio.android.cobalt.store;


import rx.functions.Action0;

/**
 * Action0 that tells the captured store the mobile plan is loaded; each factory call yields a
 * new instance holding that store.
 */
final class MobilePlanCompleteAction implements Action0 {
    private final CobaltStore store;

    private MobilePlanCompleteAction(CobaltStore store) {
        this.store = store;
    }

    public static Action0 create(CobaltStore store) {
        return new MobilePlanCompleteAction(store);
    }

    @Override
    public void call() {
        // Each completion emits a new CobaltStoreChangeEvent, built as an inner instance of the
        // captured store.
        this.store.emitStoreChange(this.store.new CobaltStoreChangeEvent());
    }
}
