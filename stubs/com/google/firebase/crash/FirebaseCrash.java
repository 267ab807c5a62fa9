// Stand-in for Firebase Crash Reporting (com.google.firebase:firebase-crash): reports go to the log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void report(Throwable t) {
        Log.e("FirebaseCrash", "report", t);
    }
}
