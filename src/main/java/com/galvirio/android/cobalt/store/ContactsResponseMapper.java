package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Passes a Response to the captured store's createOrUpdateContact; a non-Response argument fails
 * the cast with ClassCastException before the call.
 */
final class ContactsResponseMapper implements Func1 {
    private final CobaltStore store;

    private ContactsResponseMapper(CobaltStore store) {
        this.store = store;
    }

    public static Func1 create(CobaltStore store) {
        return new ContactsResponseMapper(store);
    }

    @Override
    public Object call(Object response) {
        // A null response passes the cast and reaches createOrUpdateContact as null. The store's
        // return value is passed on.
        return this.store.createOrUpdateContact((Response)response);
    }
}
