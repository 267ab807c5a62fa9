package com.galvirio.android.cobalt.store;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

/**
 * Captures a name and an int value, then for each incoming response starts a follow-up update
 * through CobaltStore.performUpdateTask.
 */
final class UpdateTaskFunction implements Func1<Response<UpdateTaskResponse>, Observable<Response<UpdateTaskResponse>>> {
    private final CobaltStore store;
    private final String name;
    private final int value;

    private UpdateTaskFunction(CobaltStore store, String name, int value) {
        this.store = store;
        this.name = name;
        this.value = value;
    }

    public static Func1<Response<UpdateTaskResponse>, Observable<Response<UpdateTaskResponse>>> create(
            CobaltStore store, String name, int value) {
        return new UpdateTaskFunction(store, name, value);
    }

    @Override
    public Observable<Response<UpdateTaskResponse>> call(Response<UpdateTaskResponse> loginResponse) {
        return store.performUpdateTask(name, value, loginResponse);
    }
}
