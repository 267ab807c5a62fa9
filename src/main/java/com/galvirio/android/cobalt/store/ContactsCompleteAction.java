package com.galvirio.android.cobalt.store;


import rx.functions.Action0;

/**
 * Action0 that invokes _lambda$getContacts$116 on the captured store; each factory call yields a
 * new instance holding that store.
 */
final class CobaltStore$$Lambda$46 implements Action0 {
    private final CobaltStore arg$1;

    private CobaltStore$$Lambda$46(CobaltStore store) {
        this.arg$1 = store;
    }

    public static Action0 lambdaFactory$(CobaltStore store) {
        return new CobaltStore$$Lambda$46(store);
    }

    @Override
    public void call() {
        this.arg$1.emitStoreChange(this.arg$1.new CobaltStoreChangeEvent());
    }
}
