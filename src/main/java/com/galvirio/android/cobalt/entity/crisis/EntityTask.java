/*
 * Represents a crisis task as both a JSON object and an ORMLite row keyed by dId. It belongs to an
 * EntityCrisis through a cascading foreign key. Its files and templates are held in foreign
 * collections whose child rows point back to it. setAction rewrites the incoming action according
 * to taskType, and getListImage reads both fields to choose an icon, so taskType has to be set
 * before action. In lists, tasks are sorted and grouped by taskType.
 */
package com.galvirio.android.cobalt.entity.crisis;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.entity.EntityList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({ "taskName", "taskId", "taskType", "taskDesc", "actionId", "action", "nextAction", "files", "templates" })
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class EntityTask implements EntityList {
    @JsonProperty("taskName")
    @DatabaseField
    private String taskName;

    @JsonProperty("taskId")
    @DatabaseField
    private Integer taskId;

    @JsonProperty("taskType")
    @DatabaseField
    private String taskType;

    @JsonProperty("taskDesc")
    @DatabaseField
    private String taskDesc;

    @JsonProperty("actionId")
    @DatabaseField
    private Integer actionId;

    @JsonProperty("action")
    @DatabaseField
    private String action;

    @JsonProperty("nextAction")
    @DatabaseField
    private String nextAction;

    // Starts as an empty ArrayList, so a newly built task never has a null collection. The JSON
    // "files" array fills it on read, and a task loaded through ORMLite receives a lazy collection
    // in its place.
    @JsonProperty("files")
    @ForeignCollectionField(eager = false)
    private Collection<EntityFileTask> entityFiles = new ArrayList<>();

    @JsonProperty("templates")
    @ForeignCollectionField(eager = false)
    private Collection<EntityTemplate> templates = new ArrayList<>();

    // Foreign key to entitycrisis's crisisId with cascading delete. Deleting a crisis removes its
    // tasks, and the file and template rows that reference those tasks' dId cascade in turn.
    @JsonIgnore
    @DatabaseField(columnDefinition = "string references entitycrisis(crisisId) on delete cascade", foreign = true,
            foreignAutoRefresh = true)
    private EntityCrisis crisis;

    @JsonIgnore
    @DatabaseField(id = true)
    private String dId;

    /**
     * Gets the taskName.
     *
     * @return taskName
     */
    public String getTaskName() {
        return taskName;
    }

    /**
     * Sets the taskName.
     *
     * @param taskName
     *            
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * Gets the taskId.
     *
     * @return taskId
     */
    public Integer getTaskId() {
        return taskId;
    }

    /**
     * Sets the taskId.
     *
     * @param taskId
     *            
     */
    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    /**
     * Gets the taskType.
     *
     * @return taskType
     */
    public String getTaskType() {
        return taskType;
    }

    /**
     * Sets the taskType.
     *
     * @param taskType
     *            
     */
    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * Gets the taskDesc.
     *
     * @return taskDesc
     */
    public String getTaskDesc() {
        return taskDesc;
    }

    /**
     * Sets the taskDesc.
     *
     * @param taskDesc
     *            
     */
    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    /**
     * Gets the actionId.
     *
     * @return actionId
     */
    public Integer getActionId() {
        return actionId;
    }

    /**
     * Sets the actionId.
     *
     * @param actionId
     *            
     */
    public void setActionId(Integer actionId) {
        this.actionId = actionId;
    }

    /**
     * Gets the action.
     *
     * @return action
     */
    public String getAction() {
        return action;
    }

    /**
     * Sets the action.
     *
     * @param action
     *            
     */
    public void setAction(String action) {
        if ("ACTION".equals(this.getTaskType()) || "TODO".equals(action)) {
            this.action = action;
        } else {
            this.action = "FINISHED";
        }
    }

    /**
     * Gets the nextAction.
     *
     * @return nextAction
     */
    public String getNextAction() {
        return nextAction;
    }

    /**
     * Sets the nextAction.
     *
     * @param nextAction
     *            
     */
    public void setNextAction(String nextAction) {
        this.nextAction = nextAction;
    }

    public Collection<EntityFileTask> getEntityFiles() {
        return entityFiles;
    }

    public void setEntityFiles(Collection<EntityFileTask> entityFiles) {
        this.entityFiles = entityFiles;
    }

    public Collection<EntityTemplate> getTemplates() {
        return templates;
    }

    // The setter accepts a List, but the getter returns a Collection.
    public void setTemplates(List<EntityTemplate> templates) {
        this.templates = templates;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    @Override
    public int getListId() {
        return Integer.valueOf(getdId());
    }

    @Override
    public String getListLabel() {
        return getTaskName();
    }

    @Override
    public int getListImage(Context context) {
        int ret = R.drawable.ic_todo2x;

        Log.e("TYPE ------>", this.getTaskType());

        String status = this.getAction();
        // A switch on a null String throws NullPointerException, so taskType must be set before
        // the icon is requested.
        switch (this.getTaskType()) {
            case "ACTION":
                if (!"TODO".equals(action)) { //There's been interaction so it can't be a todo
                    if ("START".equals(action)) {
                        return R.drawable.ic_play;
                    }
                    if ("STOP".equals(action)) {
                        return R.drawable.ic_pause;
                    }
                    if ("CONTINUE".equals(action)) {
                        return R.drawable.ic_play;
                    }
                    if ("FINISHED".equals(action)) {
                        return R.drawable.ic_finished;
                    }
                    ret = R.drawable.ic_finished;
                }
                break;
            case "INPUT":
                if (!"TODO".equals(status)) {
                    ret = R.drawable.ic_finished;
                }
                break;
            case "CONFIRM":
                if (!"TODO".equals(status)) {
                    ret = R.drawable.ic_finished;
                }
                break;
            default:
                if ("TODO".equals(status)) {
                    return ret;//todo
                } else {
                    return R.drawable.ic_finished;
                }

        }

        return ret;
    }

    @Override
    public Comparable getComparableAttribute() {
        // Sorting compares taskType strings, so tasks of the same type end up adjacent under their
        // header. A null taskType throws NullPointerException.
        return getTaskType();
    }

    @Override
    public String getListHeader() {
        return getTaskType();
    }

    @Override
    public int compareTo(EntityList another) {
        return getComparableAttribute().compareTo(another.getComparableAttribute());
    }

    public EntityCrisis getCrisis() {
        return crisis;
    }

    public void setCrisis(EntityCrisis crisis) {
        this.crisis = crisis;
    }
    // Equality uses only dId, and a null dId here throws NullPointerException. hashCode follows
    // dId too, so equal tasks hash alike in hash sets and maps.
    @Override
    public boolean equals(Object other) {
        boolean ret = false;
        if ((other != null)) {
            if ((other == this)) {
                ret = true;
            } else if ((other instanceof EntityTask)) {
                EntityTask o = (EntityTask) other;
                ret = this.getdId().equals(o.getdId());
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // A null dId hashes to 0 rather than throwing.
        return getdId() == null ? 0 : getdId().hashCode();
    }
}
