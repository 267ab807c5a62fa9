/*
 * Shift model read from JSON and stored by ORMLite under the patrol id. Only starteddate can
 * change locally, through its setter.
 */
package com.galvirio.android.cobalt.entity.security;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Current shift. Dates are "yyyy-MM-dd HH:mm:ss" in UTC; starteddate stays null until the patrol
 * is started. clientlogo is a preference key.
 */
@JsonPropertyOrder({ "id", "name", "startdate", "enddate", "starteddate", "clientlogo" })
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class EntityPatrol {

    @JsonProperty("id")
    @DatabaseField(id = true)
    private Integer id;

    @JsonProperty("name")
    @DatabaseField
    private String name;

    // This fixed-width date text sorts in time order, so plain string comparison orders these
    // dates correctly as long as all of them share the format and zone.
    @JsonProperty("startdate")
    @DatabaseField
    private String startdate;

    @JsonProperty("enddate")
    @DatabaseField
    private String enddate;

    // With NON_NULL, a null starteddate is left out of serialized JSON rather than sent as null.
    @JsonProperty("starteddate")
    @DatabaseField
    private String starteddate;

    // Returned as the stored text, and using it is left to callers.
    @JsonProperty("clientlogo")
    @DatabaseField
    private String clientlogo;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getStarteddate() {
        return starteddate;
    }

    public void setStarteddate(String starteddate) {
        this.starteddate = starteddate;
    }

    public String getClientlogo() {
        return clientlogo;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
