/*
 * Maps one file record both to JSON and to an ORMLite table row. The JSON carries name, id and
 * filetype in that order, with null values left out. The row is keyed by the string dId and linked
 * to its owning EntityTask through a foreign column. Because task and dId are excluded from JSON,
 * both must be set after deserializing and before the row is saved. As an EntityList, the entry
 * takes its list id and sort key from dId, its label from name, and its header from filetype.
 */
package com.galvirio.android.cobalt.entity.crisis;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvirio.android.cobalt.R;
import com.galvirio.android.cobalt.entity.EntityList;

import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonPropertyOrder({ "name", "id", "filetype" })
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class EntityFileTask implements EntityList {

    @JsonProperty("name")
    @DatabaseField
    private String name;

    @JsonProperty("id")
    @DatabaseField
    private Integer id;

    @JsonProperty("filetype")
    @DatabaseField
    private String filetype;

    // The column definition makes this a foreign key to entitytask's dId with cascading delete, so
    // deleting a task row also deletes its file rows. foreignAutoRefresh loads the whole task
    // whenever this row is read. EntityTask's files foreign collection finds its children through
    // this field, so it must point at the parent before saving.
    @JsonIgnore
    @DatabaseField(columnDefinition = "text references entitytask(dId) on delete cascade", foreign = true,
            foreignAutoRefresh = true)
    private EntityTask task;

    // This is the table's id column, and ORMLite looks up and updates rows by it. getListId and
    // sorting also read it, so it must be set before the entry is shown in a list.
    @JsonIgnore
    @DatabaseField(id = true)
    private String dId;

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
     * Gets the filetype.
     *
     * @return filetype
     */
    public String getFiletype() {
        return filetype;
    }

    /**
     * Sets the filetype.
     *
     * @param filetype
     *            
     */
    public void setFiletype(String filetype) {
        this.filetype = filetype;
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

    // Parses dId as a decimal int, so "42" gives 42. A null or non-numeric dId throws
    // NumberFormatException.
    @Override
    public int getListId() {
        return Integer.parseInt(getdId());
    }

    @Override
    public String getListLabel() {
        return getName();
    }

    @Override
    public int getListImage(Context context) {
        return R.drawable.ic_attach_file_black_24dp;
    }

    // Entries are ordered by comparing dId strings, which is lexicographic: "10" sorts before "9".
    @Override
    public Comparable getComparableAttribute() {
        return getdId();
    }

    @Override
    public String getListHeader() {
        return getFiletype();
    }

    // Both entries must return mutually comparable attributes. String.compareTo given the boxed
    // Integer of an EntityTemplate throws ClassCastException, and a null dId here throws
    // NullPointerException.
    @Override
    public int compareTo(EntityList another) {
        return getComparableAttribute().compareTo(another.getComparableAttribute());
    }
}
