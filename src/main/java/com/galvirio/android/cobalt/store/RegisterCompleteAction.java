package com.galvirio.android.cobalt.store;


import rx.functions.Action0;

/**
 * Logs the finished registration and needs no store, so one shared instance always
 * serves every caller.
 */
final class RegisterCompleteAction implements Action0 {
    private static final RegisterCompleteAction instance = new RegisterCompleteAction();

    private RegisterCompleteAction() {
    }

    public static Action0 get() {
        return instance;
    }

    @Override
    public void call() {
        // Only logs under the store's TAG; no store state changes and no event is emitted.
        android.util.Log.i(CobaltStore.TAG, "** Registered to Firebase Cloud Messaging **");
    }
}
