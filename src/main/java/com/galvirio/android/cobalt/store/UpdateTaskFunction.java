package com.galvirio.android.cobalt.store;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

/**
 * Captures a name and an int value, then for each incoming response saves the task's new action
 * through CobaltStore.checkTaskStatus.
 */
final class UpdateTaskFunction implements Func1<Response<ResponseBody>, Observable> {
    private final CobaltStore store;
    private final String name;
    private final int value;

    private UpdateTaskFunction(CobaltStore store, String name, int value) {
        this.store = store;
        this.name = name;
        this.value = value;
    }

    public static Func1<Response<ResponseBody>, Observable> create(
            CobaltStore store, String name, int value) {
        return new UpdateTaskFunction(store, name, value);
    }

    @Override
    public Observable call(Response<ResponseBody> updateTaskResponse) {
        return store.checkTaskStatus(updateTaskResponse, name, value);
    }
}
