// Stand-in for Google Play services' GooglePlayServicesRepairableException (play-services-basement).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public int getConnectionStatusCode() {
        // Always 0 here; Play services gives the error code.
        return 0;
    }
}
