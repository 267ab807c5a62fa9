/*
 * Maps one plan entry from JSON and stores it with ORMLite. It has an int key set by the server,
 * text content, file metadata and a sync marker. Each plan row points at its owning category
 * through a column that cascades on delete. EntityCategory's lazy plans collection is built from
 * that column, so plans are found per category through it.
 */
package com.galvirio.android.cobalt.entity.mobile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class EntityPlan {
    /**
     * A plain (not generated) primary key taken from JSON "id". When the key is missing it stays
     * 0, so such plans share one key.
     */
    @JsonProperty("id") @DatabaseField(id = true) private int mId;
    @JsonProperty("name") @DatabaseField private String mName;
    @JsonProperty("type") @DatabaseField private String mType;
    @JsonProperty("content") @DatabaseField private String mContent;
    @JsonProperty("dateCreation") @DatabaseField private String mDateCreation;
    @JsonProperty("dateModification") @DatabaseField private String mDateModification;
    @JsonProperty("fileId") @DatabaseField private int mFileId;
    @JsonProperty("fileName") @DatabaseField private String mFileName;
    /**
     * Rows created with no file type get "HTML" in the database.
     */
    @JsonProperty("fileType") @DatabaseField(defaultValue = "HTML") private String mFileType;
    /**
     * The foreign column that links a plan to its category. It declares category(id) with on
     * delete cascade, and the category is loaded when the plan is read.
     */
    @DatabaseField(columnDefinition = "string references category(id) on delete cascade",
            foreign = true, foreignAutoRefresh = true) private EntityCategory category;
    /**
     * Bound to JSON "isSync". Its default "UNSYNC" is a different string from the "NotSync" that
     * categories use, so each entity has to be checked against its own marker.
     */
    @JsonProperty("isSync") @DatabaseField(defaultValue = "UNSYNC") private String mIsSync;

    public String toString() {
        // Gives one brace-wrapped line built from the getters. The category is not printed.
        return "{Id:" + this.getmId() + ",name:" + this.getmName() + ",type:" + this.getmType() +
                ",Content:" + this.getmContent() + ",dateCreation:" + this.getmDateCreation() + ",dateModification:" + this
                .getmDateModification() +
                ",fileId:" + this.getmFileId() + "fileName:" + this.getmFileName() + ",fileType:" +
                this
                        .getmFileType() + "," + "IsSync" + this.isSync() + "}";
    }

    /**
     * Returns the single owning category, despite the plural name.
     */
    public EntityCategory getCategories() {
        return category;
    }

    public void setCategories(EntityCategory categories) {
        this.category = categories;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public String getmDateCreation() {
        return mDateCreation;
    }

    public void setmDateCreation(String mDateCreation) {
        this.mDateCreation = mDateCreation;
    }

    public String getmDateModification() {
        return mDateModification;
    }

    public void setmDateModification(String mDateModification) {
        this.mDateModification = mDateModification;
    }

    public int getmFileId() {
        return mFileId;
    }

    public void setmFileId(int mFileId) {
        this.mFileId = mFileId;
    }

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getmFileType() {
        return mFileType;
    }

    public void setmFileType(String mFileType) {
        this.mFileType = mFileType;
    }

    /**
     * Returns the sync marker string, not a boolean.
     */
    public String isSync() {
        return mIsSync;
    }

    public void setmIsSync(String mIsSync) {
        this.mIsSync = mIsSync;
    }

}
