// Stand-in for Google Play services' ConnectionResult (play-services-basement), which needs Play services on the device.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
