/*
 * Function that sends each incident response to the bound store's checkIncidentTimestamp and
 * returns that method's Observable; it holds no state besides the store.
 */
package com.galvirio.android.cobalt.store;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.functions.Func1;

import retrofit2.Response;

/**
 * Maps an incident-timestamp response through the bound store's checkIncidentTimestamp instance
 * method.
 */
final class IncidentsResponseMapper implements Func1<Response<ResponseBody>, Observable> {
    private final CobaltStore store;

    private IncidentsResponseMapper(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Response<ResponseBody>, Observable> create(CobaltStore store) {
        return new IncidentsResponseMapper(store);
    }

    @Override
    public Observable call(Response<ResponseBody> loadableResponse) {
        // The response is passed on as it is; this class does not check for failure itself.
        return store.checkIncidentTimestamp(loadableResponse);
    }
}
