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

    public static synchronized Dispatcher get() {
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }

    public void register(final Object cls) {
        bus.register(cls);
    }

    public void unregister(final Object cls) {
        bus.unregister(cls);
    }

    /**
     * data holds keys and values in turn: key, value, key, value...
     */
    public void dispatch(String type, Object... data) {
        bus.post(createAction(type, data));
    }

    public void dispatchSticky(String type, Object... data) {
        bus.postSticky(createAction(type, data));
    }

    public void removeEvent(Action action) {
        bus.removeStickyEvent(action);
    }

    public void emitChange(Store.StoreChangeEvent o) {
        bus.post(o);
    }

    public void emitStickyChange(Store.StoreChangeEvent o) {
        bus.postSticky(o);
    }

    private Action createAction(String type, Object... data) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) {
            map.put((String) data[i], data[i + 1]);
        }
        return new Action(type, map);
    }
}
