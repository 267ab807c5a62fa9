/*
 * Action that, each time it runs, emits a change event on its bound store, built with a fixed
 * string argument.
 */
package com.galvirio.android.cobalt.store;

import rx.functions.Action0;

final class LaunchIncidentCompleteAction implements Action0 {
    private final CobaltStore store;

    private LaunchIncidentCompleteAction(CobaltStore store) {
        this.store = store;
    }

    public static Action0 create(CobaltStore store) {
        return new LaunchIncidentCompleteAction(store);
    }

    @Override
    public void call() {
        // Unlike the sibling completion actions, this event is built with a string argument rather
        // than none.
        store.emitStoreChange(store.new CobaltStoreChangeEvent("amz-launch-incident"));
    }
}
