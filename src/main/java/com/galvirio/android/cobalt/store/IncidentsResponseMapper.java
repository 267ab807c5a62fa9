package com.galvirio.android.cobalt.store;

import java.util.List;

import rx.functions.Func1;

import retrofit2.Response;

/**
 * Maps a loadable incident-list response through the bound store's mapIncidentsResponse instance
 * method.
 */
final class IncidentsResponseMapper implements Func1<Response<Loadable<List<Incident>>>, LoadIncidentsResult> {
    private final CobaltStore store;

    private IncidentsResponseMapper(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Response<Loadable<List<Incident>>>, LoadIncidentsResult> create(CobaltStore store) {
        return new IncidentsResponseMapper(store);
    }

    @Override
    public LoadIncidentsResult call(Response<Loadable<List<Incident>>> loadableResponse) {
        return store.mapIncidentsResponse(loadableResponse);
    }
}
