/*
 * Contact row parsed from JSON and stored by ORMLite under its server id. It links to its bcp row
 * through a foreign column that JSON does not carry.
 */
package com.galvirio.android.cobalt.entity.incident;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Contact listed in the "allContacts" array of a bcp, same shape as EntityAllContact.
 */
@DatabaseTable
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "name",
    "picture"
})
public class EntityContacts {

    // No-arg constructor that Jackson and ORMLite use to create instances.
    public EntityContacts() {
    }

    @JsonProperty("id")
    @DatabaseField(id=true)
    private String id;
    @JsonProperty("name")
    @DatabaseField
    private String name;
    @JsonProperty("picture")
    @DatabaseField
    private String picture;

    // Holds only the bcp key and is set outside JSON. foreignAutoRefresh loads the bcp on read,
    // and the declared cascade drops contacts along with their bcp.
    @JsonIgnore
    @DatabaseField(columnDefinition = "string references entitybcp(id) on delete cascade", foreign = true, foreignAutoRefresh = true)
    private EntityBcp bcp;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
