package com.galvirio.android.cobalt.store;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Stateless adapter that throws unless an incident response succeeded;
 * one shared instance is reused.
 */
final class LaunchIncidentMapper implements Func1<Response<ResponseBody>, Response<ResponseBody>> {
    private static final LaunchIncidentMapper INSTANCE = new LaunchIncidentMapper();

    private LaunchIncidentMapper() { }

    public static Func1<Response<ResponseBody>, Response<ResponseBody>> create() {
        return INSTANCE;
    }

    @Override
    public Response<ResponseBody> call(Response<ResponseBody> incidentResponse) {
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure(incidentResponse);
    }
}
