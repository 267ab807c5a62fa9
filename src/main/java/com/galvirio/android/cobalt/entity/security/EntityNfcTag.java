/*
 * Checkpoint model whose server fields arrive through JSON and are stored under the serial. The
 * scan count and tagged flag are stored columns that JSON never carries.
 */
package com.galvirio.android.cobalt.entity.security;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * NFC checkpoint of the current patrol, keyed by the serial the phone reads. counter and tagged
 * are local scan state.
 */
@JsonPropertyOrder({ "serial", "name", "description", "imageurl", "latitude", "longitude" })
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class EntityNfcTag {

    // Primary key, so each serial maps to one row.
    @JsonProperty("serial")
    @DatabaseField(id = true)
    private String serial;

    @JsonProperty("name")
    @DatabaseField
    private String name;

    @JsonProperty("description")
    @DatabaseField
    private String description;

    @JsonProperty("imageurl")
    @DatabaseField
    private String imageurl;

    // Coordinates stay as text as received, so callers must parse them before any numeric use.
    @JsonProperty("latitude")
    @DatabaseField
    private String latitude;

    @JsonProperty("longitude")
    @DatabaseField
    private String longitude;

    // Ignored by JSON, so a freshly parsed tag holds counter 0 and tagged false. Writing it over a
    // stored row would reset the scan state.
    @JsonIgnore
    @DatabaseField
    private int counter;

    // Persisted locally with counter, so the scan state survives reloads from the database.
    @JsonIgnore
    @DatabaseField
    private boolean tagged;

    public String getSerial() {
        return serial;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public boolean isTagged() {
        return tagged;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
