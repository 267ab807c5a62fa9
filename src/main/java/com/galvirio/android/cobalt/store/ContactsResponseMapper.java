package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Passes a Response to the captured store's _lambda$getContacts$114; a non-Response argument fails
 * the cast with ClassCastException before the call.
 */
final class CobaltStore$$Lambda$44 implements Func1 {
    private final CobaltStore arg$1;

    private CobaltStore$$Lambda$44(CobaltStore store) {
        this.arg$1 = store;
    }

    public static Func1 lambdaFactory$(CobaltStore store) {
        return new CobaltStore$$Lambda$44(store);
    }

    @Override
    public Object call(Object response) {
        return this.arg$1.createOrUpdateContact((Response)response);
    }
}
