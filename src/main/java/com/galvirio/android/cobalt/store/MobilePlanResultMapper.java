package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Casts its argument to Response and hands it to the captured store's _lambda$getMobilePlan$131;
 * other argument types throw ClassCastException.
 */
final class CobaltStore$$Lambda$61 implements Func1 {
    private final CobaltStore arg$1;

    private CobaltStore$$Lambda$61(CobaltStore store) {
        this.arg$1 = store;
    }

    public static Func1 lambdaFactory$(CobaltStore store) {
        return new CobaltStore$$Lambda$61(store);
    }

    @Override
    public Object call(Object response) {
        return this.arg$1.createOrUpdateMobilePlan((Response)response);
    }
}
