package com.galvirio.android.cobalt.store;

import java.util.List;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Stateless adapter that hands an incident-list response to the static CobaltStore.mapIncidents;
 * one shared instance is reused.
 */
final class IncidentsMapper implements Func1<Response<Loadable<List<Incident>>>, LoadIncidentsResult> {
    private static final IncidentsMapper INSTANCE = new IncidentsMapper();

    private IncidentsMapper() { }

    public static Func1<Response<Loadable<List<Incident>>>, LoadIncidentsResult> create() {
        return INSTANCE;
    }

    @Override
    public LoadIncidentsResult call(Response<Loadable<List<Incident>>> response) {
        return CobaltStore.mapIncidents(response);
    }
}
