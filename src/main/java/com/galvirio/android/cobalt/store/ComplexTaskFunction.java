package com.galvirio.android.cobalt.store;


import rx.Observable;
import rx.functions.Func1;

/**
 * Casts its argument to rx Observable and passes it to the captured store's
 * _lambda$updateComplexTask$142; other types throw ClassCastException.
 */
final class CobaltStore$$Lambda$70 implements Func1 {
    private final CobaltStore arg$1;

    private CobaltStore$$Lambda$70(CobaltStore store) {
        this.arg$1 = store;
    }

    public static Func1 lambdaFactory$(CobaltStore store) {
        return new CobaltStore$$Lambda$70(store);
    }

    @Override
    public Object call(Object observable) {
        return CobaltStore.cobaltRetrofit.getCrisis().map(ResponseUnwrapFour.get()).map(ResponseUnwrapFive.create(this.arg$1));
    }
}
