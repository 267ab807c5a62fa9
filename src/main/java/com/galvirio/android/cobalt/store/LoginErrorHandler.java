package com.galvirio.android.cobalt.store;

import rx.Observable;
import rx.functions.Func1;

/**
 * Turns a login failure into an error message through the bound store.
 */
final class LoginErrorHandler implements Func1<Throwable, Observable> {
    private final CobaltStore store;

    private LoginErrorHandler(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Throwable, Observable> create(CobaltStore store) {
        return new LoginErrorHandler(store);
    }

    @Override
    public Observable call(Throwable e) {
        CobaltStore.cobaltRetrofit.recordErrorMsg(e);
        return store.handleErrorEvent(e);
    }
}
