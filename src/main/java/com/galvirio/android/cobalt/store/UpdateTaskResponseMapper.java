/*
 * One shared instance passes each task-update response to throwExceptionIfFailure and returns its
 * result; an exception it throws leaves call, and an RxJava map step then signals it as an error.
 */
package com.galvirio.android.cobalt.store;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Shared stateless adapter that throws unless a task-update response succeeded.
 */
final class UpdateTaskResponseMapper implements Func1<Response<ResponseBody>, Response<ResponseBody>> {
    /**
     * Created once when the class loads; it can be shared because the class has no fields.
     */
    private static final UpdateTaskResponseMapper INSTANCE = new UpdateTaskResponseMapper();

    /**
     * Private, so create is the only way to obtain the instance.
     */
    private UpdateTaskResponseMapper() { }

    public static Func1<Response<ResponseBody>, Response<ResponseBody>> create() {
        return INSTANCE;
    }

    @Override
    public Response<ResponseBody> call(Response<ResponseBody> updateTaskResponse) {
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure(updateTaskResponse);
    }
}
