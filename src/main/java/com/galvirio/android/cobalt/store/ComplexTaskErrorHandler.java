package com.galvirio.android.cobalt.store;


import rx.functions.Func1;

/**
 * Forwards a failed task update to the captured store's handleErrorEvent and returns its
 * result; a non-Throwable argument throws ClassCastException.
 */
final class ComplexTaskErrorHandler implements Func1 {
    private final CobaltStore store;

    private ComplexTaskErrorHandler(CobaltStore store) {
        this.store = store;
    }

    public static Func1 create(CobaltStore store) {
        return new ComplexTaskErrorHandler(store);
    }

    @Override
    public Object call(Object throwable) {
        // Passes handleErrorEvent's value back unchanged. This class adds no error handling of its
        // own.
        return this.store.handleErrorEvent((Throwable)throwable);
    }
}
