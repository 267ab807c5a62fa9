/*
 * Maps one group of plan templates between JSON and an ORMLite table and lets it be shown as an
 * EntityList entry. The group row points to its EntityIncident through the incident column. Its
 * templates, read from the JSON key plans, are loaded lazily from EntityPlanTemplate rows that
 * point back to the group id. In lists, the id serves as the list id and the name serves as both
 * label and sort key.
 */
package com.galvirio.android.cobalt.entity.incident;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvirio.android.cobalt.entity.EntityList;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang3.builder.ToStringBuilder;

@DatabaseTable
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "name",
    "id",
    "plans"
})
public class EntityGroup implements EntityList {

    public EntityGroup() {
    }

    // Column typed as string with a cascading SQL reference to the incident's String id, so
    // removing the incident removes its groups when SQLite enforces foreign keys.
    @DatabaseField(columnDefinition = "string references entityIncident(id) on delete cascade", foreign = true, foreignAutoRefresh = true)
    private EntityIncident incident;

    @JsonProperty("name")
    @DatabaseField
    private String name;
    // Serves as both the JSON id and the primary key; getListId unboxes it, so a null id throws
    // NullPointerException there.
    @JsonProperty("id")
    @DatabaseField(id=true)
    private Integer id;
    @JsonProperty("plans")
    @ForeignCollectionField(eager=false)
    private Collection<EntityPlanTemplate> planTemplate = new ArrayList<EntityPlanTemplate>();

    /**
     * 
     * @return
     *     The name
     */
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The id
     */
    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The planTemplate
     */
    @JsonProperty("plans")
    public Collection<EntityPlanTemplate> getPlanTemplate() {
        return planTemplate;
    }

    /**
     * 
     * @param planTemplate
     *     The planTemplate
     */
    @JsonProperty("plans")
    public void setPlanTemplate(ArrayList<EntityPlanTemplate> planTemplate) {
        this.planTemplate = planTemplate;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int getListId() {
        return getId();
    }

    @Override
    public String getListLabel() {
        return getName();
    }

    @Override
    public int getListImage(Context context) {
        return 0;
    }

    @Override
    public Comparable getComparableAttribute() {
        return getName();
    }

    @Override
    public String getListHeader() {
        return null;
    }

    @Override
    public int compareTo(EntityList another) {
        // Orders by name in case-sensitive String order, e.g. "Alpha" before "Beta" but "Zeta"
        // before "alpha"; a null name throws NullPointerException, and comparing with an
        // EntityList whose attribute is not a String throws ClassCastException.
        return this.getComparableAttribute().compareTo(another.getComparableAttribute());
    }

    public EntityIncident getIncident() {
        return incident;
    }

    public void setIncident(EntityIncident incident) {
        this.incident = incident;
    }
}
