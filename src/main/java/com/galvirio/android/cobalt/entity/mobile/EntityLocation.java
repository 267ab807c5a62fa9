/*
 * One latitude and longitude pair, stored in its own ORMLite row and serialized to JSON without
 * its local id.
 */
package com.galvirio.android.cobalt.entity.mobile;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Coordinates of one recorded point, sent inside it as "location".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class EntityLocation {
    /**
     * Assigned by the database on insert; a point can reference this location only after that.
     */
    @JsonIgnore @DatabaseField(generatedId = true) private int id;
    @JsonProperty("latitude") @DatabaseField private double latitude;
    @JsonProperty("longitude") @DatabaseField private double longitude;

    public EntityLocation() {
    }

    /**
     * No range check, so values are stored and sent exactly as given.
     */
    public EntityLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
