/*
 * Function bound to one store: each crisis response goes to addOrUpdateCrisis, and the Observable
 * that method returns becomes this function's result.
 */
package com.galvirio.android.cobalt.store;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

/**
 * Maps a crisis-alert response through the bound store's addOrUpdateCrisis.
 */
final class CrisisResponseMapper implements Func1<Response<ResponseBody>, Observable> {
    private final CobaltStore store;

    private CrisisResponseMapper(CobaltStore store) {
        this.store = store;
    }

    /**
     * Creates a new instance per call because each one holds its own store, unlike the shared,
     * stateless throw-on-failure mappers.
     */
    public static Func1<Response<ResponseBody>, Observable> create(CobaltStore store) {
        return new CrisisResponseMapper(store);
    }

    @Override
    public Observable call(Response<ResponseBody> response) {
        return store.addOrUpdateCrisis(response);
    }
}
