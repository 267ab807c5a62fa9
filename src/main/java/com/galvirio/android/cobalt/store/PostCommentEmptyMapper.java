package com.galvirio.android.cobalt.store;


import rx.Observable;
import rx.functions.Func1;

/**
 * Holds no state, so the factory always returns one instance; call casts its argument to
 * Observable for _lambda$postComment$74.
 */
final class CobaltStore$$Lambda$7 implements Func1 {
    private static final CobaltStore$$Lambda$7 instance = new CobaltStore$$Lambda$7();

    private CobaltStore$$Lambda$7() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object observable) {
        return Observable.empty();
    }
}
