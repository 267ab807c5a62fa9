package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Casts its argument to Response and hands it to the captured store's createOrUpdateMobilePlan;
 * other argument types throw ClassCastException.
 */
final class MobilePlanResultMapper implements Func1 {
    /**
     * Captured at creation; every call works on this one store.
     */
    private final CobaltStore store;

    private MobilePlanResultMapper(CobaltStore store) {
        this.store = store;
    }

    /**
     * Returns a fresh mapper per call; none are cached or shared.
     */
    public static Func1 create(CobaltStore store) {
        return new MobilePlanResultMapper(store);
    }

    @Override
    public Object call(Object response) {
        // createOrUpdateMobilePlan's return value is passed on unchanged.
        return this.store.createOrUpdateMobilePlan((Response)response);
    }
}
