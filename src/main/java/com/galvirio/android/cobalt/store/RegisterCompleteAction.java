package com.galvirio.android.cobalt.store;


import rx.functions.Action0;

/**
 * Calls the static _lambda$registerToServer$137 and needs no store, so one shared instance always
 * serves every caller.
 */
final class CobaltStore$$Lambda$67 implements Action0 {
    private static final CobaltStore$$Lambda$67 instance = new CobaltStore$$Lambda$67();

    private CobaltStore$$Lambda$67() {
    }

    public static Action0 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call() {
        android.util.Log.i(CobaltStore.TAG, "** Registered to Firebase Cloud Messaging **");
    }
}
