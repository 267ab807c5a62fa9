package com.galvirio.android.cobalt.store;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Stateless adapter that hands a panic-alert response to the static CobaltStore.mapPanicAlert; one
 * shared instance is reused.
 */
final class PanicAlertMapper implements Func1<Response<PanicAlert>, PerformPanicAlertResult> {
    private static final PanicAlertMapper INSTANCE = new PanicAlertMapper();

    private PanicAlertMapper() { }

    public static Func1<Response<PanicAlert>, PerformPanicAlertResult> create() {
        return INSTANCE;
    }

    @Override
    public PerformPanicAlertResult call(Response<PanicAlert> response) {
        return CobaltStore.mapPanicAlert(response);
    }
}
