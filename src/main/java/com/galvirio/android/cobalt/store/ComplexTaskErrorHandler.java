package com.galvirio.android.cobalt.store;


import rx.functions.Func1;

/**
 * Forwards a Throwable to the captured store's _lambda$updateComplexTask$143 and returns its
 * result; a non-Throwable argument throws ClassCastException.
 */
final class CobaltStore$$Lambda$71 implements Func1 {
    private final CobaltStore arg$1;

    private CobaltStore$$Lambda$71(CobaltStore store) {
        this.arg$1 = store;
    }

    public static Func1 lambdaFactory$(CobaltStore store) {
        return new CobaltStore$$Lambda$71(store);
    }

    @Override
    public Object call(Object throwable) {
        return this.arg$1.handleErrorEvent((Throwable)throwable);
    }
}
