// Stand-in for the support library's MultiDex, whose install fails on the JVM (no ART); there is one dex here.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    /**
     * Empty here; the library's install loads secondary dex files where the runtime lacks multidex
     * support.
     */
    public static void install(Context context) {
    }
}
