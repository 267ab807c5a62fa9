/*
 * Holds one participant of a rule. Its id and name travel in JSON in that order with nulls
 * omitted, while the owning EntityRule and the string key dId exist only in the database. The rule
 * column is a foreign key to entityrule's dId with cascading delete, and it is what EntityRule's
 * participants foreign collection queries on.
 */
package com.galvirio.android.cobalt.entity.crisis;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonPropertyOrder({ "id", "name" })
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class EntityParticipant {

    @JsonProperty("id")
    @DatabaseField
    private Integer id;

    @JsonProperty("name")
    @DatabaseField
    private String name;

    // Set this before saving; otherwise the row matches no rule and never appears in a
    // participants collection. foreignAutoRefresh loads the whole rule when the participant is
    // read.
    @JsonIgnore
    @DatabaseField(columnDefinition = "string references entityrule(dId) on delete cascade", foreign = true, foreignAutoRefresh = true)
    private EntityRule rule;

    // This is the primary key that rows are identified by. It is ignored in JSON, so it has to be
    // assigned in code.
    @JsonIgnore
    @DatabaseField(id = true)
    private String dId;

    /**
     * Gets the id.
     *
     * @return id
     */
    public Integer getId() {
        return id;
    }

    /**
     * Sets the id.
     *
     * @param id
     *            
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Gets the name.
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     *
     * @param name
     *            
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public EntityRule getRule() {
        return rule;
    }

    public void setRule(EntityRule rule) {
        this.rule = rule;
    }

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

}
