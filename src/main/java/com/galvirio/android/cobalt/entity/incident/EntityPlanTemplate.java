/*
 * Maps one plan template between JSON and an ORMLite table and lets it be shown as an EntityList
 * entry. Each row points to its EntityGroup through the group column and to an
 * EntityNotificationTemplate through its own foreign column, and both are loaded in full when the
 * template is read. Its forms, read from the JSON key form, come lazily from EntityForm rows whose
 * planTemplate column holds this id. In lists, the id serves as the list id and the name serves as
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
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

@DatabaseTable
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "name",
    "templateId",
    "templateName",
    "notificationTemplate",
    "form"
})
public class EntityPlanTemplate implements EntityList {

    public EntityPlanTemplate() {
    }

    // INTEGER column with a cascading SQL reference to the group's id, so deleting a group deletes
    // its templates when SQLite enforces foreign keys; it is not in JSON, so it has to be set in
    // code for the link to be stored.
    @DatabaseField(columnDefinition = "INTEGER references entitygroup(id) on delete cascade", foreign = true, foreignAutoRefresh = true)
    private EntityGroup group;

    // Primary key taken from JSON; EntityForm rows store it in their planTemplate column, and
    // getListId unboxes it, throwing NullPointerException when it is null.
    @JsonProperty("id")
    @DatabaseField(id=true)
    private Integer id;
    @JsonProperty("name")
    @DatabaseField
    private String name;
    @JsonProperty("templateId")
    @DatabaseField
    private String templateId;
    @JsonProperty("templateName")
    @DatabaseField
    private String templateName;
    // Foreign field without a columnDefinition, so no SQL cascade is declared; only the
    // notification template's id is stored here, and that row is saved on its own.
    @JsonProperty("notificationTemplate")
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private EntityNotificationTemplate notificationTemplate;
    // Despite the singular name, holds every form of this template; the setter accepts a List and
    // keeps that list itself rather than a copy.
    @JsonProperty("form")
    @ForeignCollectionField(eager=false)
    private Collection<EntityForm> form = new ArrayList<EntityForm>();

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
     *     The templateId
     */
    @JsonProperty("templateId")
    public String getTemplateId() {
        return templateId;
    }

    /**
     * 
     * @param templateId
     *     The templateId
     */
    @JsonProperty("templateId")
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * 
     * @return
     *     The templateName
     */
    @JsonProperty("templateName")
    public String getTemplateName() {
        return templateName;
    }

    /**
     * 
     * @param templateName
     *     The templateName
     */
    @JsonProperty("templateName")
    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * 
     * @return
     *     The notificationTemplate
     */
    @JsonProperty("notificationTemplate")
    public EntityNotificationTemplate getNotificationTemplate() {
        return notificationTemplate;
    }

    /**
     * 
     * @param notificationTemplate
     *     The notificationTemplate
     */
    @JsonProperty("notificationTemplate")
    public void setNotificationTemplate(EntityNotificationTemplate notificationTemplate) {
        this.notificationTemplate = notificationTemplate;
    }

    /**
     * 
     * @return
     *     The form
     */
    @JsonProperty("form")
    public Collection<EntityForm> getForm() {
        return form;
    }

    /**
     * 
     * @param form
     *     The form
     */
    @JsonProperty("form")
    public void setForm(List<EntityForm> form) {
        this.form = form;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public EntityGroup getGroup() {
        return group;
    }

    public void setGroup(EntityGroup group) {
        this.group = group;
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
        // Orders templates by name in case-sensitive String order, so "Zeta" sorts before "alpha";
        // a null name throws NullPointerException.
        return this.getComparableAttribute().compareTo(another.getComparableAttribute());
    }

}
