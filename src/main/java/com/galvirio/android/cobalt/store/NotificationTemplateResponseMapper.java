package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Casts its argument to Response and hands it to the captured store's
 * fillNotificationTemplate; other types throw ClassCastException there.
 */
final class NotificationTemplateResponseMapper implements Func1 {
    /**
     * Captured at creation; fillNotificationTemplate is always called on this store.
     */
    private final CobaltStore store;

    private NotificationTemplateResponseMapper(CobaltStore store) {
        this.store = store;
    }

    /**
     * Each call returns a new mapper; nothing is cached per store.
     */
    public static Func1 create(CobaltStore store) {
        return new NotificationTemplateResponseMapper(store);
    }

    @Override
    public Object call(Object response) {
        // Whatever fillNotificationTemplate returns becomes this function's result.
        return this.store.fillNotificationTemplate((Response)response);
    }
}
