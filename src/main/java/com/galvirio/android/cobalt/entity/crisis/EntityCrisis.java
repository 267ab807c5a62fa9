/*
 * Crisis record that serves both as a Jackson JSON mapping and as an ORMLite table keyed by the
 * crisisId string. Files and tasks are lazy foreign collections read from their own tables, and
 * the rule is a foreign row that is loaded in full whenever a crisis is read. In list display the
 * cause is the label and sort key, the date is the header, and crisisId parsed as an int is the
 * list id. equals and hashCode depend only on crisisId, so two objects with the same id are equal
 * whatever their other fields hold.
 */
package com.galvirio.android.cobalt.entity.crisis;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvirio.android.cobalt.Utils;
import com.galvirio.android.cobalt.entity.EntityList;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({

        "cause",

        "crisisId",

        "type",

        "istest",

        "date",

        "user",

        "incidentNotification",

        "files",

        "planId",

        "planName",

        "block",

        "tasks",

        "rule"

})
@DatabaseTable
public class EntityCrisis implements EntityList {

    @JsonProperty("cause")
    @DatabaseField
    private String cause;
    // The primary key is a String, but getListId requires it to hold a decimal integer.
    @JsonProperty("crisisId")
    @DatabaseField(id = true)
    private String crisisId;
    @JsonProperty("type")
    @DatabaseField
    private String type;
    // Boxed, so it can be null when the JSON omits istest.
    @JsonProperty("istest")
    @DatabaseField
    private Integer istest;
    @JsonProperty("date")
    @DatabaseField
    private String date;
    @JsonProperty("user")
    @DatabaseField
    private String user;

    // Jackson converts the JSON value with a custom deserializer, and ORMLite stores the resulting
    // String in one column.
    @DatabaseField
    @JsonProperty("incidentNotification")
    @JsonDeserialize(using = Utils.IncidentNotificationDeserializer.class)
    private String incidentNotification;
    // With eager = false, ORMLite supplies a collection that queries the child table when
    // iterated, so the database must be open at that point. ORMLite can fill it only if
    // EntityFileCrisis has a foreign field of type EntityCrisis.
    @JsonProperty("files")
    @ForeignCollectionField(eager = false)
    private Collection<EntityFileCrisis> entityFiles;

    @DatabaseField
    @JsonProperty("planId")
    private Integer planId;
    @JsonProperty("planName")
    @DatabaseField
    private String planName;
    @JsonProperty("block")
    @DatabaseField
    private Integer block;
    // Lazy in the same way as the files collection. ORMLite likewise needs a foreign field of type
    // EntityCrisis in EntityTask.
    @JsonProperty("tasks")
    @ForeignCollectionField(eager = false)
    private Collection<EntityTask> tasks;
    @JsonProperty("rule")
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnDefinition = "string references entityrule(dId) on delete cascade")
    private EntityRule rule;

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getCrisisId() {
        return crisisId;
    }

    public void setCrisisId(String crisisId) {
        this.crisisId = crisisId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getIstest() {
        return istest;
    }

    public void setIstest(Integer istest) {
        this.istest = istest;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getIncidentNotification() {
        return incidentNotification;
    }

    public void setIncidentNotification(String incidentNotification) {
        this.incidentNotification = incidentNotification;
    }

    public Collection<EntityFileCrisis> getEntityFiles() {
        return entityFiles;
    }

    // Takes a List, although the field and the getter use Collection.
    public void setEntityFiles(List<EntityFileCrisis> entityFiles) {
        this.entityFiles = entityFiles;
    }

    public Integer getPlanId() {
        return planId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }


    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public Integer getBlock() {
        return block;
    }

    public void setBlock(Integer block) {
        this.block = block;
    }

    public Collection<EntityTask> getTasks() {
        return tasks;
    }

    public void setTasks(Collection<EntityTask> tasks) {
        this.tasks = tasks;
    }

    public EntityRule getRule() {
        return rule;
    }

    public void setRule(EntityRule rule) {
        this.rule = rule;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int getListId() {
        // Integer.parseInt turns "42" into 42. A crisisId such as "C-42", or a null one, throws
        // NumberFormatException.
        return Integer.parseInt(getCrisisId());
    }

    @Override
    public String getListLabel() {
        return this.getCause();
    }

    @Override
    public int getListImage(Context context) {
        return 0;
    }

    @Override
    public Comparable getComparableAttribute() {
        // The cause is returned as a raw Comparable, so compareTo below ends up calling
        // String.compareTo.
        return this.getCause();
    }

    @Override
    public String getListHeader() {
        // The header is the date string exactly as stored, with no formatting.
        return this.getDate();
    }

    @Override
    public int compareTo(EntityList ecl) {
        // This crisis's cause must be non-null, and the other entity's sort attribute must also be
        // a String.
        return getComparableAttribute().compareTo(ecl.getComparableAttribute());
    }

    // Equality uses only crisisId. This object's id must be non-null when it is compared with
    // another EntityCrisis.
    public boolean equals(final Object other) {
        boolean result = false;
        if (other == null) {
            result = false;
        } else if (other == this) {
            result = true;
        } else if (!(other instanceof EntityCrisis)) {
            result = false;
        } else {
            final EntityCrisis otherMyClass = (EntityCrisis) other;
            result = this.getCrisisId()
                    .equals(otherMyClass.getCrisisId());

        }
        return result;
    }

    public int hashCode() {
        // Consistent with equals: equal ids give equal hashes, and a null id hashes to 0.
        return getCrisisId() == null ? 0 : getCrisisId().hashCode();
    }

}
