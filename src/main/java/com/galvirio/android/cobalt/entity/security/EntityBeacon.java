/*
 * Local ORMLite row for a beacon, keyed by a string id. Its position and signal values are set
 * through setters, and an SDK Beacon object is kept only in memory.
 */
package com.galvirio.android.cobalt.entity.security;

import com.estimote.sdk.Beacon;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Known beacon, keyed "major:minor", with its position and the last reading.
 */
@DatabaseTable
public class EntityBeacon {

    /**
     * Primary key, so there is one row per id.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private double altitude;
    @DatabaseField
    private double latitude;
    @DatabaseField
    private double longitude;
    @DatabaseField
    private int rssi;
    @DatabaseField
    private int txPower;

    /**
     * Has no DatabaseField, so it is not stored, and rows read back have it null.
     */
    private Beacon beacon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public void setBeacon(Beacon beacon) {
        this.beacon = beacon;
    }
}
