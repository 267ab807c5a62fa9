/*
 * Minimal model that keeps only the template id, serving as both the JSON "id" and the ORMLite
 * primary key, so rows that refer to it point at an existing key.
 */
package com.galvirio.android.cobalt.entity.incident;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Notification template of a plan template, stored before the plan that references it.
 */
@DatabaseTable
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id"
})
public class EntityNotificationTemplate {

    // Needed by Jackson and ORMLite, which build instances without arguments.
    public EntityNotificationTemplate() {
    }

    @JsonProperty("id")
    @DatabaseField(id=true)
    private Integer id;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
