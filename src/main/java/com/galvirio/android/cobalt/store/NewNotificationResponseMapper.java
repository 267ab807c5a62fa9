package com.galvirio.android.cobalt.store;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Maps a notification response through the bound store's instance method, not the static
 * mapNewNotification.
 */
final class NewNotificationResponseMapper implements Func1<Response<Notification>, NewNotificationResult> {
    private final CobaltStore store;

    private NewNotificationResponseMapper(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Response<Notification>, NewNotificationResult> create(CobaltStore store) {
        return new NewNotificationResponseMapper(store);
    }

    @Override
    public NewNotificationResult call(Response<Notification> response) {
        return store.mapNewNotificationResponse(response);
    }
}
