package com.galvirio.android.cobalt.store;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Stateless adapter that hands a notification response to the static
 * CobaltStore.mapNewNotification; one shared instance is reused.
 */
final class NewNotificationMapper implements Func1<Response<Notification>, NewNotificationResult> {
    private static final NewNotificationMapper INSTANCE = new NewNotificationMapper();

    private NewNotificationMapper() { }

    public static Func1<Response<Notification>, NewNotificationResult> create() {
        return INSTANCE;
    }

    @Override
    public NewNotificationResult call(Response<Notification> response) {
        return CobaltStore.mapNewNotification(response);
    }
}
