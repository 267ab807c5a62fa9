/*
 * Sends every message through the default EventBus, held by a singleton created on first use.
 * Actions are built from alternating key/value arguments and posted either plain or sticky. Store
 * change events go out on the same bus, so any registered subscriber with a matching handler
 * receives them.
 */
package com.galvirio.android.cobalt.dispatcher;

import com.galvirio.android.cobalt.store.Store;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts actions to the stores and store events to the screens, on the process-wide EventBus.
 */
public class Dispatcher {

    private static Dispatcher instance;
    private final EventBus bus = EventBus.getDefault();

    private Dispatcher() {
    }

    /**
     * Synchronized, so two threads that call this for the first time at once still share one
     * instance.
     */
    public static synchronized Dispatcher get() {
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }

    public void register(final Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(final Object subscriber) {
        bus.unregister(subscriber);
    }

    /**
     * data holds keys and values in turn: key, value, key, value...
     */
    public void dispatch(String type, Object... data) {
        bus.post(createAction(type, data));
    }

    public void dispatchSticky(String type, Object... data) {
        // EventBus keeps one sticky event per class, so a later sticky Action replaces the earlier
        // one whatever its type string.
        bus.postSticky(createAction(type, data));
    }

    public void removeEvent(Action action) {
        bus.removeStickyEvent(action);
    }

    public void emitChange(Store.StoreChangeEvent event) {
        bus.post(event);
    }

    public void emitStickyChange(Store.StoreChangeEvent event) {
        bus.postSticky(event);
    }

    private Action createAction(String type, Object... data) {
        HashMap<String, Object> map = new HashMap<>();
        // ("id", 5, "name", "a") gives {id=5, name=a}. A repeated key keeps the later value. An
        // odd count throws ArrayIndexOutOfBoundsException, and a non-String key throws
        // ClassCastException.
        for (int i = 0; i < data.length; i += 2) {
            map.put((String) data[i], data[i + 1]);
        }
        return new Action(type, map);
    }
}
