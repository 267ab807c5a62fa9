package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Casts its argument to Response and passes it to the captured store's
 * checkIfSuccess; other types throw ClassCastException.
 */
final class PostNotificationResponseMapper implements Func1 {
    /**
     * Set once in the constructor; checkIfSuccess always runs on this store.
     */
    private final CobaltStore store;

    private PostNotificationResponseMapper(CobaltStore store) {
        this.store = store;
    }

    /**
     * Every call returns a new mapper for the given store.
     */
    public static Func1 create(CobaltStore store) {
        return new PostNotificationResponseMapper(store);
    }

    @Override
    public Object call(Object response) {
        // checkIfSuccess's return value is passed on as this function's result.
        return this.store.checkIfSuccess((Response)response);
    }
}
