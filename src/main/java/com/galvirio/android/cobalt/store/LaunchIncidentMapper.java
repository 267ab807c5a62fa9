package com.galvirio.android.cobalt.store;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Stateless adapter that hands an incident response to the static CobaltStore.mapLaunchIncident;
 * one shared instance is reused.
 */
final class LaunchIncidentMapper implements Func1<Response<Incident>, PerformLaunchIncidentResult> {
    private static final LaunchIncidentMapper INSTANCE = new LaunchIncidentMapper();

    private LaunchIncidentMapper() { }

    public static Func1<Response<Incident>, PerformLaunchIncidentResult> create() {
        return INSTANCE;
    }

    @Override
    public PerformLaunchIncidentResult call(Response<Incident> incidentResponse) {
        return CobaltStore.mapLaunchIncident(incidentResponse);
    }
}
