package com.galvirio.android.cobalt.store;

import rx.functions.Func1;

/**
 * Turns a login failure into a PerformLoginResult through the bound store.
 */
final class LoginErrorHandler implements Func1<Throwable, PerformLoginResult> {
    private final CobaltStore store;

    private LoginErrorHandler(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Throwable, PerformLoginResult> create(CobaltStore store) {
        return new LoginErrorHandler(store);
    }

    @Override
    public PerformLoginResult call(Throwable e) {
        return store.handleLoginError(e);
    }
}
