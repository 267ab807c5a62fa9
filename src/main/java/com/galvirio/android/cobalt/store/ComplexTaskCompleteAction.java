package com.galvirio.android.cobalt.store;


import rx.functions.Action0;

/**
 * Action0 that runs _lambda$updateComplexTask$144 on the captured store; each factory call builds
 * a new instance bound to it.
 */
final class CobaltStore$$Lambda$72 implements Action0 {
    private final CobaltStore arg$1;

    private CobaltStore$$Lambda$72(CobaltStore store) {
        this.arg$1 = store;
    }

    public static Action0 lambdaFactory$(CobaltStore store) {
        return new CobaltStore$$Lambda$72(store);
    }

    @Override
    public void call() {
        this.arg$1.emitStoreChange(this.arg$1.new CobaltStoreChangeEvent());
    }
}
