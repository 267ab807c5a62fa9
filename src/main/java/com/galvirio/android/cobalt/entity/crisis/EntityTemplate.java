/*
 * Holds a message template attached to a task. Title, id and the contact and group counts travel
 * as JSON. The owning task and the string key dId are database-only, and the task link is a
 * foreign key to entitytask's dId with cascading delete. In lists, the template's id and sort key
 * both come from templateId parsed as an int, not from dId. It supplies no icon, and its header
 * summarises the two counts.
 */
package com.galvirio.android.cobalt.entity.crisis;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvirio.android.cobalt.entity.EntityList;

import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonPropertyOrder({ "templateTitle", "templateId", "contactsCount", "groupsCount" })
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class EntityTemplate implements EntityList {
    @JsonProperty("templateTitle")
    @DatabaseField
    private String templateTitle;

    // Stored as a string but must hold a decimal integer, because getListId and
    // getComparableAttribute parse it. A null or non-numeric value throws NumberFormatException.
    @JsonProperty("templateId")
    @DatabaseField
    private String templateId;

    @JsonProperty("contactsCount")
    @DatabaseField
    private Integer contactsCount;

    @JsonProperty("groupsCount")
    @DatabaseField
    private Integer groupsCount;

    // EntityTask's templates collection finds rows through this field, so it must reference the
    // parent before saving. foreignAutoRefresh loads the full task on read.
    @JsonIgnore
    @DatabaseField(columnDefinition = "text references entitytask(dId) on delete cascade", foreign = true,
            foreignAutoRefresh = true)
    private EntityTask task;

    @JsonIgnore
    @DatabaseField(id = true)
    private String dId;

    /**
     * Gets the templateTitle.
     *
     * @return templateTitle
     */
    public String getTemplateTitle() {
        return templateTitle;
    }

    /**
     * Sets the templateTitle.
     *
     * @param templateTitle
     *            
     */
    public void setTemplateTitle(String templateTitle) {
        this.templateTitle = templateTitle;
    }

    /**
     * Gets the templateId.
     *
     * @return templateId
     */
    public String getTemplateId() {
        return templateId;
    }

    /**
     * Sets the templateId.
     *
     * @param templateId
     *            
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * Gets the contactsCount.
     *
     * @return contactsCount
     */
    public Integer getContactsCount() {
        return contactsCount;
    }

    /**
     * Sets the contactsCount.
     *
     * @param contactsCount
     *            
     */
    public void setContactsCount(Integer contactsCount) {
        this.contactsCount = contactsCount;
    }

    /**
     * Gets the groupsCount.
     *
     * @return groupsCount
     */
    public Integer getGroupsCount() {
        return groupsCount;
    }

    /**
     * Sets the groupsCount.
     *
     * @param groupsCount
     *            
     */
    public void setGroupsCount(Integer groupsCount) {
        this.groupsCount = groupsCount;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public EntityTask getTask() {
        return task;
    }

    public void setTask(EntityTask task) {
        this.task = task;
    }

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    @Override
    public int getListId() {
        return Integer.parseInt(getTemplateId());
    }

    @Override
    public String getListLabel() {
        return getTemplateTitle();
    }

    @Override
    public int getListImage(Context context) {
        // Returns 0 instead of a drawable id. Android resource ids are never 0, so callers must
        // treat this value as having no icon.
        return 0;
    }

    @Override
    public Comparable getComparableAttribute() {
        // Sorting is numeric, so "9" comes before "10". The result is a boxed Integer, and
        // comparing it with an entry whose attribute is a String throws ClassCastException.
        return Integer.parseInt(this.getTemplateId());
    }

    @Override
    public String getListHeader() {
        // Counts of 3 and 1 give "3 Contact(s)   1 Group(s)". A null count is printed as "null".
        return getContactsCount() + " Contact(s)   " + getGroupsCount() + " Group(s)";
    }

    @Override
    public int compareTo(EntityList another) {
        return getComparableAttribute().compareTo(another.getComparableAttribute());
    }
}
