package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Holds no state, so get always returns the single shared instance; call casts to
 * Response for checking that the notification templates were loaded.
 */
final class NotificationTemplateMapper implements Func1 {
    /**
     * Shared by all callers, since call touches only the static cobaltRetrofit client.
     */
    private static final NotificationTemplateMapper instance = new NotificationTemplateMapper();

    private NotificationTemplateMapper() {
    }

    /**
     * Always hands back this one instance; no new mapper is ever built.
     */
    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(Object response) {
        // The result of throwExceptionIfFailure is returned as this function's output.
        return CobaltStore.cobaltRetrofit.throwExceptionIfFailure((Response)response);
    }
}
