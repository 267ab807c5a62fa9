package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Casts its argument to Response and hands it to the captured store's
 * _lambda$getNotificationTemplate$122; other types throw ClassCastException there.
 */
final class CobaltStore$$Lambda$52 implements Func1 {
    private final CobaltStore arg$1;

    private CobaltStore$$Lambda$52(CobaltStore store) {
        this.arg$1 = store;
    }

    public static Func1 lambdaFactory$(CobaltStore store) {
        return new CobaltStore$$Lambda$52(store);
    }

    @Override
    public Object call(Object response) {
        return this.arg$1.fillNotificationTemplate((Response)response);
    }
}
