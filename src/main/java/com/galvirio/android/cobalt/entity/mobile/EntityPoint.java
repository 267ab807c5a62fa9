/*
 * GPS fix filled through setters and serialized to JSON for sending. ORMLite stores it with its
 * location and meta in separate rows.
 */
package com.galvirio.android.cobalt.entity.mobile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One GPS fix kept until the geopoint server confirms it; recordedTime is "dd-MM-yyyy HH:mm:ss"
 * in UTC.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class EntityPoint {
    /**
     * The database assigns this on insert, and it is also written to JSON as "id". An unstored
     * point therefore serializes with 0.
     */
    @JsonProperty("id") @DatabaseField(generatedId = true) private int id;
    @JsonProperty("recordedTime") @DatabaseField private String recordedTime;
    /**
     * Primitive fields are never null, so NON_NULL still sends 0 for a value that was never set.
     */
    @JsonProperty("altitude") @DatabaseField private double altitude;
    @JsonProperty("bearing") @DatabaseField private float bearing;
    @JsonProperty("speed") @DatabaseField private float speed;
    @JsonProperty("accuracy") @DatabaseField private float accuracy;
    @JsonProperty("provider") @DatabaseField private String provider;
    /**
     * Only the key of each linked row is stored, so location and meta must be created first.
     * foreignAutoRefresh loads them back when the point is read.
     */
    @JsonProperty("location") @DatabaseField(foreign = true, foreignAutoRefresh = true) private EntityLocation location;
    @JsonProperty("meta") @DatabaseField(foreign = true, foreignAutoRefresh = true) private EntityMeta meta;

    public int getId() {
        return id;
    }

    public void setRecordedTime(String recordedTime) {
        this.recordedTime = recordedTime;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setLocation(EntityLocation location) {
        this.location = location;
    }

    public void setMeta(EntityMeta meta) {
        this.meta = meta;
    }
}
