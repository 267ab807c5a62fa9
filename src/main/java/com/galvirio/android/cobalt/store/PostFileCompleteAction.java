package com.galvirio.android.cobalt.store;


import rx.functions.Action0;

/**
 * Action0 that runs _lambda$postFile$128 on the captured store; every factory call makes a new
 * instance bound to that store.
 */
final class CobaltStore$$Lambda$58 implements Action0 {
    private final CobaltStore arg$1;

    private CobaltStore$$Lambda$58(CobaltStore store) {
        this.arg$1 = store;
    }

    public static Action0 lambdaFactory$(CobaltStore store) {
        return new CobaltStore$$Lambda$58(store);
    }

    @Override
    public void call() {
        this.arg$1.isFileUploading = false;
        this.arg$1.emitStoreChange(this.arg$1.new FileUploadEvent());
    }
}
