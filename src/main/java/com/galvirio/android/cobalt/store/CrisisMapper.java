package com.galvirio.android.cobalt.store;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Stateless adapter that throws unless a crisis-alert response succeeded; one
 * shared instance is reused.
 */
final class CrisisMapper implements Func1<Response<ResponseBody>, Response<ResponseBody>> {
    private static final CrisisMapper INSTANCE = new CrisisMapper();

    private CrisisMapper() { }

    public static Func1<Response<ResponseBody>, Response<ResponseBody>> create() {
        return INSTANCE;
    }

    @Override
    public Response<ResponseBody> call(Response<ResponseBody> crisisAlertResponse) {
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure(crisisAlertResponse);
    }
}
