package com.galvirio.android.cobalt.store;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Maps an incident response through the bound store's instance method rather than the static
 * mapLaunchIncident.
 */
final class LaunchIncidentResponseMapper implements Func1<Response<Incident>, PerformLaunchIncidentResult> {
    private final CobaltStore store;

    private LaunchIncidentResponseMapper(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Response<Incident>, PerformLaunchIncidentResult> create(CobaltStore store) {
        return new LaunchIncidentResponseMapper(store);
    }

    @Override
    public PerformLaunchIncidentResult call(Response<Incident> response) {
        return store.mapLaunchIncidentResponse(response);
    }
}
