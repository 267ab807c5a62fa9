package com.galvirio.android.cobalt.store;

import java.lang.invoke.LambdaForm$Hidden;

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
    @LambdaForm$Hidden
    public Object call(Object observable) {
        return this.arg$1._lambda$updateComplexTask$142((Observable)observable);
    }
}
