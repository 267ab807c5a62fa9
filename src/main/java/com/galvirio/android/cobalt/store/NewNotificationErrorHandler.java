package com.galvirio.android.cobalt.store;


import rx.functions.Func1;

/**
 * Adapts a Throwable to CobaltStore._lambda$postNewNotification$111 on the captured store; any
 * other argument type throws ClassCastException at the cast.
 */
final class CobaltStore$$Lambda$41 implements Func1 {
    private final CobaltStore arg$1;

    private CobaltStore$$Lambda$41(CobaltStore store) {
        this.arg$1 = store;
    }

    public static Func1 lambdaFactory$(CobaltStore store) {
        return new CobaltStore$$Lambda$41(store);
    }

    @Override
    public Object call(Object throwable) {
        CobaltStore.cobaltRetrofit.recordErrorMsg((Throwable)throwable);
        return this.arg$1.handleErrorEvent((Throwable)throwable);
    }
}
