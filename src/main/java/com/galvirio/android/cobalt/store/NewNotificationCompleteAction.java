package com.galvirio.android.cobalt.store;


import rx.functions.Action0;

/**
 * Action0 that runs _lambda$postNewNotification$112 on the captured store; each factory call
 * builds a new instance bound to that store.
 */
final class CobaltStore$$Lambda$42 implements Action0 {
    private final CobaltStore arg$1;

    private CobaltStore$$Lambda$42(CobaltStore store) {
        this.arg$1 = store;
    }

    public static Action0 lambdaFactory$(CobaltStore store) {
        return new CobaltStore$$Lambda$42(store);
    }

    @Override
    public void call() {
        this.arg$1.emitStoreChange(this.arg$1.new CobaltStoreChangeEvent());
    }
}
