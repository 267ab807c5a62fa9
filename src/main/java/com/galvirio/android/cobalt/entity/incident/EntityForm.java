/*
 * Maps one form of a plan template between JSON and an ORMLite table, and owns the options that
 * can be chosen for it. Each row points to its EntityPlanTemplate through the planTemplate column,
 * and each EntityOption row points back through the dId key. The JSON id is stored as an ordinary
 * column, while dId is the primary key and never comes from JSON.
 */
package com.galvirio.android.cobalt.entity.incident;

import com.fasterxml.jackson.annotation.JsonIgnore;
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
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "name",
    "sequence",
    "type"
})
public class EntityForm {

    public EntityForm() {
    }

    @JsonProperty("id")
    @DatabaseField
    private String id;
    @JsonProperty("name")
    @DatabaseField
    private String name;
    @JsonProperty("type")
    @DatabaseField
    private String type;
    // Read back from EntityOption rows whose form column holds this row's dId, not its JSON id.
    @JsonProperty("options")
    @ForeignCollectionField
    private Collection<EntityOption> options = new ArrayList<EntityOption>();

    // SQL foreign key to the plan template's Integer id: deleting that template row removes its
    // forms when SQLite enforces foreign keys, and foreignAutoRefresh makes ORMLite load the whole
    // template when a form is read.
    @DatabaseField(columnDefinition = "INTEGER references entityplantemplate(id) on delete cascade", foreign = true, foreignAutoRefresh = true)
    private EntityPlanTemplate planTemplate;

    // Primary key that options reference; it is neither generated nor taken from JSON, so it must
    // be set before the form or its options are saved.
    @JsonIgnore
    @DatabaseField(id=true)
    private String dId;

    // Primitive int, so a form read from JSON without a sequence gets 0.
    @JsonProperty("sequence")
    @DatabaseField
    private int sequence;
    /**
     * 
     * @return
     * The id
     */
    @JsonProperty("id")
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     * The id
     */
    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     * The name
     */
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     * The name
     */
    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     * The type
     */
    @JsonProperty("type")
    public String getType() {
        return type;
    }

    /**
     * 
     * @param type
     * The type
     */
    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 
     * @return
     * The options
     */
    @JsonProperty("options")
    public Collection<EntityOption> getOptions() {
        return options;
    }

    /**
     * 
     * @param options
     * The options
     */
    @JsonProperty("options")
    public void setOptions(Collection<EntityOption> options) {
        this.options = options;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public EntityPlanTemplate getPlanTemplate() {
        return planTemplate;
    }

    public void setPlanTemplate(EntityPlanTemplate planTemplate) {
        this.planTemplate = planTemplate;
    }

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }


}
