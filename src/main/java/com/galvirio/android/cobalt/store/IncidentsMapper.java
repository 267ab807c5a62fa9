package com.galvirio.android.cobalt.store;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Stateless adapter that throws unless an incident-list response succeeded;
 * one shared instance is reused.
 */
final class IncidentsMapper implements Func1<Response<ResponseBody>, Response<ResponseBody>> {
    private static final IncidentsMapper INSTANCE = new IncidentsMapper();

    private IncidentsMapper() { }

    public static Func1<Response<ResponseBody>, Response<ResponseBody>> create() {
        return INSTANCE;
    }

    @Override
    public Response<ResponseBody> call(Response<ResponseBody> response) {
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure(response);
    }
}
