package com.galvirio.android.cobalt.store;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Shared stateless adapter that calls the static mapUpdateTaskResponse; UpdateTaskMapper calls the
 * different static mapUpdateTask.
 */
final class UpdateTaskResponseMapper implements Func1<Response<UpdateTaskResponse>, PerformTaskUpdateResult> {
    private static final UpdateTaskResponseMapper INSTANCE = new UpdateTaskResponseMapper();

    private UpdateTaskResponseMapper() { }

    public static Func1<Response<UpdateTaskResponse>, PerformTaskUpdateResult> create() {
        return INSTANCE;
    }

    @Override
    public PerformTaskUpdateResult call(Response<UpdateTaskResponse> loginRequestResultResponse) {
        return CobaltStore.mapUpdateTaskResponse(loginRequestResultResponse);
    }
}
