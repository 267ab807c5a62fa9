/*
 * Function bound to one store that passes each incident response to createOrUpdateIncidents and
 * returns the resulting Observable, adding no handling of its own.
 */
package com.galvirio.android.cobalt.store;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

/**
 * Same input and output types as IncidentsResponseMapper, but it calls the store's
 * createOrUpdateIncidents instead.
 */
final class IncidentsResultMapper implements Func1<Response<ResponseBody>, Observable> {
    private final CobaltStore store;

    private IncidentsResultMapper(CobaltStore store) {
        this.store = store;
    }

    /**
     * Instances are never shared: each keeps the store passed here, and a null store only fails
     * later, when call runs.
     */
    public static Func1<Response<ResponseBody>, Observable> create(CobaltStore store) {
        return new IncidentsResultMapper(store);
    }

    @Override
    public Observable call(Response<ResponseBody> loadableResponse) {
        return store.createOrUpdateIncidents(loadableResponse);
    }
}
