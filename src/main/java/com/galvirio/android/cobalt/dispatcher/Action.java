package com.galvirio.android.cobalt.dispatcher;

import java.util.HashMap;

/**
 * An action type ("amz-...") with its data as key/value pairs.
 */
public class Action {

    private final String type;
    private final HashMap<String, Object> data;

    /**
     * Package-private, so only the dispatcher builds actions. The map is kept as given, and
     * getData returns that same map.
     */
    Action(String type, HashMap<String, Object> data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public HashMap<String, Object> getData() {
        return data;
    }
}
