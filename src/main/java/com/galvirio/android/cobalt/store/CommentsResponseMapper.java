/*
 * Function that hands each comments response to the bound store's updateComments and returns the
 * Observable that method produces.
 */
package com.galvirio.android.cobalt.store;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;

import retrofit2.Response;

final class CommentsResponseMapper implements Func1<Response<ResponseBody>, Observable> {
    private final CobaltStore store;

    private CommentsResponseMapper(CobaltStore store) {
        this.store = store;
    }

    /**
     * Each call builds a new instance, because each instance keeps its own store reference.
     */
    public static Func1<Response<ResponseBody>, Observable> create(CobaltStore store) {
        return new CommentsResponseMapper(store);
    }

    @Override
    public Observable call(Response<ResponseBody> response) {
        return store.updateComments(response);
    }
}
