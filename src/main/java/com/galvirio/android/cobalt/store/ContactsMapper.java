package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds no state, so the factory always returns the one shared instance; call casts to Response
 * before checking that the contacts request succeeded.
 */
final class ContactsMapper implements Func1 {
    private static final ContactsMapper instance = new ContactsMapper();

    private ContactsMapper() {
    }

    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(Object response) {
        // Holds nothing but reads the static cobaltRetrofit per call, so one instance serves every
        // stream.
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure((Response)response);
    }
}
