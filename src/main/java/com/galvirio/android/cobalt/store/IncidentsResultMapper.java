package com.galvirio.android.cobalt.store;

import java.util.List;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Same input and output types as IncidentsResponseMapper, but it calls the store's
 * mapIncidentsResult instead.
 */
final class IncidentsResultMapper implements Func1<Response<Loadable<List<Incident>>>, LoadIncidentsResult> {
    private final CobaltStore store;

    private IncidentsResultMapper(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Response<Loadable<List<Incident>>>, LoadIncidentsResult> create(CobaltStore store) {
        return new IncidentsResultMapper(store);
    }

    @Override
    public LoadIncidentsResult call(Response<Loadable<List<Incident>>> loadableResponse) {
        return store.mapIncidentsResult(loadableResponse);
    }
}
