package com.galvirio.android.cobalt.store;

import rx.functions.Func1;

/**
 * Turns a failure while launching an incident into a PerformLaunchIncidentResult via the bound
 * store.
 */
final class LaunchIncidentErrorHandler implements Func1<Throwable, PerformLaunchIncidentResult> {
    private final CobaltStore store;

    private LaunchIncidentErrorHandler(CobaltStore store) {
        this.store = store;
    }

    public static Func1<Throwable, PerformLaunchIncidentResult> create(CobaltStore store) {
        return new LaunchIncidentErrorHandler(store);
    }

    @Override
    public PerformLaunchIncidentResult call(Throwable throwable) {
        return store.handleLaunchIncidentError(throwable);
    }
}
