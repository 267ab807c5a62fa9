package com.galvirio.android.cobalt.store;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Stateless adapter that throws unless a task-update response succeeded; one
 * shared instance is reused.
 */
final class UpdateTaskMapper implements Func1<Response<ResponseBody>, Response<ResponseBody>> {
    private static final UpdateTaskMapper INSTANCE = new UpdateTaskMapper();

    private UpdateTaskMapper() { }

    public static Func1<Response<ResponseBody>, Response<ResponseBody>> create() {
        return INSTANCE;
    }

    @Override
    public Response<ResponseBody> call(Response<ResponseBody> updateTaskResponse) {
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure(updateTaskResponse);
    }
}
