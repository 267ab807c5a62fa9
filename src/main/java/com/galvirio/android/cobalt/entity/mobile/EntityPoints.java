/*
 * Wraps a JSON object whose "data" key holds a collection of EntityPoint values. Null data is left
 * out when writing.
 */
package com.galvirio.android.cobalt.entity.mobile;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(
        "data"
)
public class EntityPoints {

    /**
     * Starts as an empty list, so a new instance writes "data" as an empty array rather than
     * leaving it out.
     */
    @JsonProperty("data")
    private Collection<EntityPoint> data = new ArrayList<EntityPoint>();

    public EntityPoints() {

    }

    public EntityPoints(List<EntityPoint> data) {
        // Keeps the caller's list itself, so later changes to that list show up here.
        this.data = data;

    }

    /**
     * @return The data
     */
    @JsonProperty("data")
    public Collection<EntityPoint> getData() {
        return data;
    }

    /**
     * @param data The data
     */
    @JsonProperty("data")
    public void setData(List<EntityPoint> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
