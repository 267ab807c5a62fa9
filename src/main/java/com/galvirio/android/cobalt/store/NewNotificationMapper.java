package com.galvirio.android.cobalt.store;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Stateless adapter that throws unless a notification response succeeded; one shared instance
 * is reused.
 */
final class NewNotificationMapper implements Func1<Response<ResponseBody>, Response<ResponseBody>> {
    private static final NewNotificationMapper INSTANCE = new NewNotificationMapper();

    private NewNotificationMapper() { }

    public static Func1<Response<ResponseBody>, Response<ResponseBody>> create() {
        return INSTANCE;
    }

    @Override
    public Response<ResponseBody> call(Response<ResponseBody> response) {
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure(response);
    }
}
