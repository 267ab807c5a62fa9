package com.galvirio.android.cobalt.store;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Stateless adapter that hands a task-update response to the static CobaltStore.mapUpdateTask; one
 * shared instance is reused.
 */
final class UpdateTaskMapper implements Func1<Response<UpdateTaskResponse>, PerformTaskUpdateResult> {
    private static final UpdateTaskMapper INSTANCE = new UpdateTaskMapper();

    private UpdateTaskMapper() { }

    public static Func1<Response<UpdateTaskResponse>, PerformTaskUpdateResult> create() {
        return INSTANCE;
    }

    @Override
    public PerformTaskUpdateResult call(Response<UpdateTaskResponse> updateTaskResponse) {
        return CobaltStore.mapUpdateTask(updateTaskResponse);
    }
}
