package com.galvirio.android.cobalt.store;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Stateless adapter that throws unless a panic-alert response succeeded; one
 * shared instance is reused.
 */
final class PanicAlertMapper implements Func1<Response<ResponseBody>, Response<ResponseBody>> {
    private static final PanicAlertMapper INSTANCE = new PanicAlertMapper();

    private PanicAlertMapper() { }

    public static Func1<Response<ResponseBody>, Response<ResponseBody>> create() {
        return INSTANCE;
    }

    @Override
    public Response<ResponseBody> call(Response<ResponseBody> response) {
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure(response);
    }
}
