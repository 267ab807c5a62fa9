package com.galvirio.android.cobalt.store;


import rx.functions.Func1;

/**
 * Forwards a Throwable to the captured store's _lambda$getNotificationTemplate$123 and returns the
 * result; a non-Throwable argument throws ClassCastException.
 */
final class CobaltStore$$Lambda$53 implements Func1 {
    private final CobaltStore arg$1;

    private CobaltStore$$Lambda$53(CobaltStore store) {
        this.arg$1 = store;
    }

    public static Func1 lambdaFactory$(CobaltStore store) {
        return new CobaltStore$$Lambda$53(store);
    }

    @Override
    public Object call(Object throwable) {
        CobaltStore.cobaltRetrofit.recordErrorMsg((Throwable)throwable);
        return this.arg$1.handleErrorEvent((Throwable)throwable);
    }
}
