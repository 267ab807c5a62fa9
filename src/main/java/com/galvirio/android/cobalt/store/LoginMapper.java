package com.galvirio.android.cobalt.store;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Stateless adapter that throws unless a login response succeeded; one shared
 * instance is reused.
 */
final class LoginMapper implements Func1<Response<ResponseBody>, Response<ResponseBody>> {
    private static final LoginMapper INSTANCE = new LoginMapper();

    private LoginMapper() { }

    /**
     * Always returns the same singleton, which holds no state.
     */
    public static Func1<Response<ResponseBody>, Response<ResponseBody>> create() {
        return INSTANCE;
    }

    @Override
    public Response<ResponseBody> call(Response<ResponseBody> loginRequestResultResponse) {
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure(loginRequestResultResponse);
    }
}
