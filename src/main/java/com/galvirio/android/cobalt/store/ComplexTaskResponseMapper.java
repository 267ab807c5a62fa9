package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Casts its argument to Response and passes it to the captured store's
 * _lambda$updateComplexTask$139; other argument types throw ClassCastException.
 */
final class CobaltStore$$Lambda$69 implements Func1 {
    private final CobaltStore arg$1;

    private CobaltStore$$Lambda$69(CobaltStore store) {
        this.arg$1 = store;
    }

    public static Func1 lambdaFactory$(CobaltStore store) {
        return new CobaltStore$$Lambda$69(store);
    }

    @Override
    public Object call(Object response) {
        return this.arg$1.checkCrisisStatus((Response)response);
    }
}
