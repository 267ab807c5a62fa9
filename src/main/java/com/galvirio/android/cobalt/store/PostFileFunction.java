package com.galvirio.android.cobalt.store;


import retrofit2.Response;

import rx.functions.Func1;

/**
 * Captures the store and the file's extension and type at creation; call passes them after the
 * Response to the store's addFile, which saves the uploaded file's id.
 */
final class PostFileFunction implements Func1 {
    private final CobaltStore store;
    /**
     * Both strings are captured at creation and passed unchanged on every call.
     */
    private final String ext;
    private final String type;

    private PostFileFunction(CobaltStore store, String ext, String type) {
        this.store = store;
        this.ext = ext;
        this.type = type;
    }

    public static Func1 create(CobaltStore store, String ext, String type) {
        return new PostFileFunction(store, ext, type);
    }

    @Override
    public Object call(Object response) {
        // Order is Response, ext, type; swapping the two strings still compiles but passes them
        // wrongly.
        return this.store.addFile((Response)response, this.ext, this.type);
    }
}
