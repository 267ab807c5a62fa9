package com.galvirio.android.cobalt.store;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Stateless adapter that hands a crisis-alert response to the static CobaltStore.mapCrisis; one
 * shared instance is reused.
 */
final class CrisisMapper implements Func1<Response<CrisisAlert>, LoadCrisisAlertResult> {
    private static final CrisisMapper INSTANCE = new CrisisMapper();

    private CrisisMapper() { }

    public static Func1<Response<CrisisAlert>, LoadCrisisAlertResult> create() {
        return INSTANCE;
    }

    @Override
    public LoadCrisisAlertResult call(Response<CrisisAlert> crisisAlertResponse) {
        return CobaltStore.mapCrisis(crisisAlertResponse);
    }
}
