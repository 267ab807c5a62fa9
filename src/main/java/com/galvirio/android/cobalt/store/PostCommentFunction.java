package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Captures the store and an int at creation; call passes the int before the Response to
 * _lambda$postComment$73, so each instance keeps its own value.
 */
final class CobaltStore$$Lambda$6 implements Func1 {
    private final CobaltStore arg$1;
    private final int arg$2;

    private CobaltStore$$Lambda$6(CobaltStore store, int value) {
        this.arg$1 = store;
        this.arg$2 = value;
    }

    public static Func1 lambdaFactory$(CobaltStore store, int value) {
        return new CobaltStore$$Lambda$6(store, value);
    }

    @Override
    public Object call(Object response) {
        return CobaltStore.cobaltRetrofit.getComments(this.arg$2).map(ResponseUnwrapOne.get()).map(ResponseUnwrapTwo.create(this.arg$1));
    }
}
