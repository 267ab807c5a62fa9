package com.galvirio.android.cobalt.store;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Maps a login response through the bound store's instance method, unlike LoginMapper, which uses
 * the static one.
 */
final class LoginResponseMapper implements Func1<Response<LoginResponse>, PerformLoginResult> {
    private final CobaltStore store;

    private LoginResponseMapper(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Response<LoginResponse>, PerformLoginResult> create(CobaltStore store) {
        return new LoginResponseMapper(store);
    }

    @Override
    public PerformLoginResult call(Response<LoginResponse> loginRequestResultResponse) {
        return store.mapLoginResponse(loginRequestResultResponse);
    }
}
