/*
 * Maps one selectable option of an EntityForm between JSON and an ORMLite table and lets it be
 * shown as an EntityList entry. Its form column refers to the form's dId, not to the form's JSON
 * id. The txt text serves as list label and sort key, and the id string is parsed into the list
 * id. isSelected keeps a local choice that is stored in the table but is never sent or read as
 * JSON.
 */
package com.galvirio.android.cobalt.entity.incident;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvirio.android.cobalt.entity.EntityList;

import org.apache.commons.lang3.builder.ToStringBuilder;

@DatabaseTable
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "txt",
    "val",
    "seq",
    "isSelected"
})
public class EntityOption implements EntityList {

    public EntityOption() {
    }
    @DatabaseField(columnDefinition = "string references entityform(dId) on delete cascade", foreign = true, foreignAutoRefresh = true)
    private EntityForm form;

    // Primary key kept out of JSON, so it is assigned in code; getListId expects it to hold a
    // decimal integer.
    @JsonIgnore
    @DatabaseField(id=true)
    private String id;

    @JsonProperty("txt")
    @DatabaseField
    private String txt;
    @JsonProperty("val")
    @DatabaseField
    private String val;
    @JsonProperty("seq")
    @DatabaseField
    private Integer seq;
    // Starts false on every new object, including ones built by Jackson, since JSON never sets it.
    @JsonIgnore
    @DatabaseField
    private Boolean isSelected = false;

    /**
     * 
     * @return
     *     The txt
     */
    public String getTxt() {
        return txt;
    }

    /**
     * 
     * @param txt
     *     The txt
     */
    public void setTxt(String txt) {
        this.txt = txt;
    }

    /**
     * 
     * @return
     *     The val
     */
    public String getVal() {
        return val;
    }

    /**
     * 
     * @param val
     *     The val
     */
    public void setVal(String val) {
        this.val = val;
    }

    /**
     * 
     * @return
     *     The seq
     */
    public Integer getSeq() {
        return seq;
    }

    /**
     * 
     * @param seq
     *     The seq
     */
    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    /**
     * 
     * @return
     * The isSelected
     */
    public Boolean getIsSelected() {
        return isSelected;
    }

    /**
     * 
     * @param isSelected
     * The isSelected
     */
    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public EntityForm getForm() {
        return form;
    }

    public void setForm(EntityForm form) {
        this.form = form;
    }

    @Override
    public int getListId() {
        // Parses the string key, e.g. "17" gives 17; a null, empty or non-numeric id, or one
        // outside int range, throws NumberFormatException.
        return Integer.parseInt(getId());
    }

    @Override
    public String getListLabel() {
        return getTxt();
    }

    @Override
    public int getListImage(Context context) {
        return 0;
    }

    @Override
    public Comparable getComparableAttribute() {
        return getTxt();
    }

    @Override
    public String getListHeader() {
        return null;
    }

    @Override
    public int compareTo(EntityList another) {
        // Orders by txt in case-sensitive String order; a null txt throws NullPointerException.
        return this.getComparableAttribute().compareTo(another.getComparableAttribute());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
