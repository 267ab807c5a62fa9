package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Casts its argument to Response and passes it to the captured store's
 * checkCrisisStatus; other argument types throw ClassCastException.
 */
final class ComplexTaskResponseMapper implements Func1 {
    private final CobaltStore store;

    private ComplexTaskResponseMapper(CobaltStore store) {
        this.store = store;
    }

    public static Func1 create(CobaltStore store) {
        return new ComplexTaskResponseMapper(store);
    }

    @Override
    public Object call(Object response) {
        // A null response passes the cast and reaches checkCrisisStatus as null. The store's
        // return value becomes the mapped value.
        return this.store.checkCrisisStatus((Response)response);
    }
}
