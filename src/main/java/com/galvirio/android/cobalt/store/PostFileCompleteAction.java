package com.galvirio.android.cobalt.store;


import rx.functions.Action0;

/**
 * Action0 that ends the captured store's file upload and reports it; every factory call makes a new
 * instance bound to that store.
 */
final class PostFileCompleteAction implements Action0 {
    private final CobaltStore store;

    private PostFileCompleteAction(CobaltStore store) {
        this.store = store;
    }

    /**
     * Each call makes a new action bound to the store given.
     */
    public static Action0 create(CobaltStore store) {
        return new PostFileCompleteAction(store);
    }

    @Override
    public void call() {
        // Cleared before the event goes out, so anything reacting to FileUploadEvent finds the
        // upload already over.
        this.store.isFileUploading = false;
        this.store.emitStoreChange(this.store.new FileUploadEvent());
    }
}
