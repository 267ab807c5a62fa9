package com.galvirio.android.cobalt.store;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

/**
 * Captures a name and an int value and hands them, with the loaded task-list response, to
 * CobaltStore.checkTaskStatus, which saves the task's new action.
 */
final class TaskUpdateFunction implements Func1<Response<ResponseBody>, Observable> {
    private final CobaltStore store;
    private final String name;
    private final int value;

    private TaskUpdateFunction(CobaltStore store, String name, int value) {
        this.store = store;
        this.name = name;
        this.value = value;
    }

    public static Func1<Response<ResponseBody>, Observable> create(
            CobaltStore store, String name, int value) {
        return new TaskUpdateFunction(store, name, value);
    }

    @Override
    public Observable call(Response<ResponseBody> loadableListResponse) {
        return store.checkTaskStatus(loadableListResponse, name, value);
    }
}
