package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds no state, so the factory always returns the shared instance; call drops the registration
 * response and returns an empty Observable.
 */
final class RegisterEmptyMapper implements Func1 {
    /**
     * One instance for every caller; call reads no fields.
     */
    private static final RegisterEmptyMapper instance = new RegisterEmptyMapper();

    private RegisterEmptyMapper() {
    }

    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(Object response) {
        // The response is ignored; subscribers see completion and no item.
        return rx.Observable.empty();
    }
}
