// Stand-in for the Estimote SDK's Beacon (com.estimote:sdk): a reading of one BLE beacon.
package com.estimote.sdk;

/**
 * Both readings are fixed at 0 here, unlike the SDK, which reports measured values.
 */
public class Beacon {

    public int getMeasuredPower() {
        return 0;
    }

    public int getRssi() {
        return 0;
    }
}
