package com.galvirio.android.cobalt.store;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Maps a crisis-alert response through the bound store's instance method rather than the static
 * mapCrisis.
 */
final class CrisisResponseMapper implements Func1<Response<CrisisAlert>, LoadCrisisAlertResult> {
    private final CobaltStore store;

    private CrisisResponseMapper(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Response<CrisisAlert>, LoadCrisisAlertResult> create(CobaltStore store) {
        return new CrisisResponseMapper(store);
    }

    @Override
    public LoadCrisisAlertResult call(Response<CrisisAlert> response) {
        return store.mapCrisisResponse(response);
    }
}
