package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Captures the store and two strings at creation; call passes them, in constructor order, ahead of
 * the Response to _lambda$postFile$126. Swapping first and second changes the result.
 */
final class CobaltStore$$Lambda$56 implements Func1 {
    private final CobaltStore arg$1;
    private final String arg$2;
    private final String arg$3;

    private CobaltStore$$Lambda$56(CobaltStore store, String first, String second) {
        this.arg$1 = store;
        this.arg$2 = first;
        this.arg$3 = second;
    }

    public static Func1 lambdaFactory$(CobaltStore store, String first, String second) {
        return new CobaltStore$$Lambda$56(store, first, second);
    }

    @Override
    public Object call(Object response) {
        return this.arg$1.addFile((Response)response, this.arg$2, this.arg$3);
    }
}
