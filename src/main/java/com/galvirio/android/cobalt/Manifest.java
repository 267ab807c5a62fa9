/*
 * Exposes permission names as string constants in a nested permission class, so code refers to
 * them without repeating the literals.
 */
package com.galvirio.android.cobalt;

public final class Manifest {
    public Manifest() {
    }
    public static final class permission {
        public static final String C2D_MESSAGE = "com.galvirio.android.cobalt.permission.C2D_MESSAGE";
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
        public permission() {
        }
    }
}
