/*
 * Root of the incident data: maps one incident between JSON and an ORMLite table, holding a
 * status, one EntityBcp and a lazily loaded set of EntityGroup rows. The bcp is stored as a
 * foreign column holding the bcp's id and is loaded whole on read. The groups are found through
 * the incident column of EntityGroup. Unknown JSON properties are skipped.
 */
package com.galvirio.android.cobalt.entity.incident;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang3.builder.ToStringBuilder;

@DatabaseTable
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "groups",
    "bcp",
    "status"
})
public class EntityIncident {

    public EntityIncident() {
    }

    // Primary key kept out of JSON and not generated, so callers set it with setId before creating
    // the row; each group stores this value.
    @JsonIgnore
    @DatabaseField(id=true)
    private String id;

    @JsonProperty("groups")
    @ForeignCollectionField(eager=false)
    private Collection<EntityGroup> groups = new ArrayList<EntityGroup>();
    // ORMLite stores only the bcp's id in this column, so the EntityBcp row is saved separately;
    // on read, foreignAutoRefresh loads it in full.
    @JsonProperty("bcp")
    @DatabaseField(columnDefinition = "string references entitybcp(id) on delete cascade", foreign = true, foreignAutoRefresh = true)
    private EntityBcp bcp;
    @JsonProperty("status")
    @DatabaseField
    private String status;

    /**
     * 
     * @return
     *     The groups
     */
    @JsonProperty("groups")
    public Collection<EntityGroup> getGroups() {
        return groups;
    }

    /**
     * 
     * @param groups
     *     The groups
     */
    @JsonProperty("groups")
    public void setGroups(Collection<EntityGroup> groups) {
        this.groups = groups;
    }

    /**
     * 
     * @return
     *     The bcp
     */
    @JsonProperty("bcp")
    public EntityBcp getBcp() {
        return bcp;
    }

    /**
     * 
     * @param bcp
     *     The bcp
     */
    @JsonProperty("bcp")
    public void setBcp(EntityBcp bcp) {
        this.bcp = bcp;
    }

    /**
     * 
     * @return
     *     The status
     */
    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
