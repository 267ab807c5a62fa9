/*
 * Directory contact read from JSON and stored by ORMLite under the server id. It also carries a
 * selection flag that lives only in memory, for picking contacts.
 */
package com.galvirio.android.cobalt.entity.crisis;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Contact of the directory. selected is a local choice and is not stored, so a reload from the
 * database clears it.
 */
@JsonPropertyOrder({ "id", "name", "picture" })
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class EntityAllContact {

    // Primary key shared with the JSON "id", so two contacts with the same id map to one row.
    @JsonProperty("id")
    @DatabaseField(id = true)
    private String id;

    @JsonProperty("name")
    @DatabaseField
    private String name;

    @JsonProperty("picture")
    @DatabaseField
    private String picture;

    // JsonIgnore keeps the flag out of JSON in both directions. It starts false on every new or
    // loaded instance.
    @JsonIgnore
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // Reflection output lists every field, selected included.
        return ToStringBuilder.reflectionToString(this);
    }
}
