// Stand-in for the Estimote SDK's Beacon (com.estimote:sdk): a reading of one BLE beacon.
package com.estimote.sdk;

public class Beacon {

    private final int mMeasuredPower;
    private final int mRssi;

    public Beacon(int measuredPower, int rssi) {
        mMeasuredPower = measuredPower;
        mRssi = rssi;
    }

    public int getMeasuredPower() {
        return mMeasuredPower;
    }

    public int getRssi() {
        return mRssi;
    }
}
