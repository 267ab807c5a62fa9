/*
 * Role string read from the profile JSON and stored as a child row of the user.
 */
package com.galvirio.android.cobalt.entity.mobile;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One role of the user, such as "ROLE_ADMIN"; removed with its user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class EntityRole {
    /**
     * Assigned by the database on insert. The role text has no uniqueness constraint.
     */
    @JsonIgnore @DatabaseField(generatedId = true) private int id;
    @JsonProperty("role") @DatabaseField private String role;
    /**
     * Absent from JSON, so setUser must be called on each parsed role before storing. The declared
     * cascade removes roles when their user row is deleted.
     */
    @JsonIgnore @DatabaseField(columnDefinition = "string references entityuser(id) on delete cascade",
            foreign = true, foreignAutoRefresh = true) private EntityUser user;

    public String getRole() {
        return role;
    }

    public void setUser(EntityUser user) {
        this.user = user;
    }
}
