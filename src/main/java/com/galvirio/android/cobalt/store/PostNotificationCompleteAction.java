package com.galvirio.android.cobalt.store;


import rx.functions.Action0;

/**
 * Action0 that tells the captured store the notification was posted; every factory call builds
 * a new instance bound to it.
 */
final class PostNotificationCompleteAction implements Action0 {
    private final CobaltStore store;

    private PostNotificationCompleteAction(CobaltStore store) {
        this.store = store;
    }

    /**
     * No caching: a new action for every call, bound to the given store.
     */
    public static Action0 create(CobaltStore store) {
        return new PostNotificationCompleteAction(store);
    }

    @Override
    public void call() {
        // CobaltStoreChangeEvent is inner to the store, so it is built through this store.
        this.store.emitStoreChange(this.store.new CobaltStoreChangeEvent());
    }
}
