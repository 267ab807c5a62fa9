package com.galvirio.android.cobalt.store;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Maps a panic-alert response through the bound store's instance method rather than the static
 * mapPanicAlert.
 */
final class PanicAlertResponseMapper implements Func1<Response<PanicAlert>, PerformPanicAlertResult> {
    private final CobaltStore store;

    private PanicAlertResponseMapper(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Response<PanicAlert>, PerformPanicAlertResult> create(CobaltStore store) {
        return new PanicAlertResponseMapper(store);
    }

    @Override
    public PerformPanicAlertResult call(Response<PanicAlert> response) {
        return store.mapPanicAlertResponse(response);
    }
}
