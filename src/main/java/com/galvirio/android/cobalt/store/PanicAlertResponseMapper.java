/*
 * Function that passes each panic-alert response to the bound store's checkIfSuccess and returns
 * that method's Observable unchanged by this class.
 */
package com.galvirio.android.cobalt.store;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

/**
 * Maps a panic-alert response through the bound store's checkIfSuccess.
 */
final class PanicAlertResponseMapper implements Func1<Response<ResponseBody>, Observable> {
    private final CobaltStore store;

    private PanicAlertResponseMapper(CobaltStore store) {
        this.store = store;
    }

    /**
     * A new instance per call, since each holds a store; a null store fails only when call runs.
     */
    public static Func1<Response<ResponseBody>, Observable> create(CobaltStore store) {
        return new PanicAlertResponseMapper(store);
    }

    @Override
    public Observable call(Response<ResponseBody> response) {
        return store.checkIfSuccess(response);
    }
}
