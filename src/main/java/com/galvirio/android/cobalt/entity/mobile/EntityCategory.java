/*
 * Maps a category both from JSON and to an ORMLite table "category", keyed by a string id. Its
 * label is a foreign row loaded with it, its plans are a lazy foreign collection, and it points
 * back to a parent categories row. As an EntityList it feeds list screens: the id is parsed to an
 * int, the text comes from the label's English value, the icon is a drawable looked up by name,
 * and rows sort by modification date parsed with Utils.sdf.
 */
package com.galvirio.android.cobalt.entity.mobile;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvirio.android.cobalt.Utils;
import com.galvirio.android.cobalt.entity.EntityList;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Unknown JSON keys are dropped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable(tableName = "category")
public class EntityCategory implements EntityList {
    @JsonProperty("id") @DatabaseField(id = true) private String id;
    /**
     * This field is not read from JSON; the column default is "NotSync".
     */
    @DatabaseField(defaultValue = "NotSync") private String isSync;
    @JsonProperty("dateCreation") @DatabaseField private String mDateCreation;
    @JsonProperty("dateModification") @DatabaseField private String mDateModification;
    /**
     * Stored as the label's key in column "labels". Auto-refresh loads the whole label when the
     * category is read.
     */
    @JsonProperty("labels") @DatabaseField(columnName = "labels", foreign = true,
            foreignAutoRefresh = true) private EntityLabel mLabel;
    @JsonProperty("image") @DatabaseField private String mImage;
    /**
     * The plans are not loaded with the category. The collection is filled from plan rows whose
     * category column holds this id.
     */
    @JsonProperty("plans") @ForeignCollectionField(eager = false) private Collection<EntityPlan> mPlans;
    /**
     * The column definition declares a reference to categories(id) with on delete cascade.
     */
    @DatabaseField(columnDefinition = "string references categories(id) on delete cascade",
            foreign = true, foreignAutoRefresh = true) private EntityCategories categories;

    public String getMid() {
        return id;
    }

    public void setMid(String mid) {
        this.id = mid;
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

    public EntityLabel getmLabel() {
        return mLabel;
    }

    public void setmLabel(EntityLabel mLabel) {
        this.mLabel = mLabel;
    }

    public String getmImage() {
        return mImage;
    }

    public void setmImage(String mImage) {
        this.mImage = mImage;
    }

    public Collection<EntityPlan> getmPlans() {
        return mPlans;
    }

    public void setmPlans(ArrayList<EntityPlan> mPlans) {
        this.mPlans = mPlans;
    }

    public String toString() {
        String plan;
        if (this.getmPlans() == null)
            plan = "null";
        else
            plan = this.getmPlans().toString();

        // The plan text starts as the collection's own toString. Each plan is then appended again,
        // followed by "::".
        if (this.getmPlans() != null) {
            if (this.getmPlans().size() > 0) {
                for (EntityPlan plann : this.getmPlans()) {
                    plan = plan + plann.toString() + "::";
                }
            }
        }
        String mlabel;
        if (this.getmLabel() == null)
            mlabel = "null";
        else
            mlabel = this.getmLabel().toString();

		String s;
		if(this.getCategories() ==null)
			s = "null";
		else
			s = this.getCategories().toString();
		
        // Nulls were already replaced by "null" above, so the label, plans and parent are safe to
        // print.
        return "\nId:" + this.getMid() + ",isSync:" + this.getIsSync() + ", ReferenceCategory:"+s+",Creation date:" + this.getmDateCreation() + ",Modification Date:" + this
                .getmDateModification() + ",Image:" + this
                .getmImage() + ",label:" + mlabel + ",plans:" + plan;
    }

    public EntityCategories getCategories() {
        return categories;
    }

    public void setCategories(EntityCategories categories) {
        this.categories = categories;
    }

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    @Override
    public int getListId() {
        // The id must be numeric. For example, "12" gives 12, but "a1" throws
        // NumberFormatException.
        return Integer.parseInt(getMid());
    }

    @Override
    public String getListHeader() {
        return null;
    }

    @Override
    public String getListLabel() {
        // Requires the label to be set, because its English text is read directly.
        return getmLabel().getmEnLabel();
    }

    @Override
    public int getListImage(Context context) {
        // Takes the image string as a drawable resource name in this app's package. Android
        // returns 0 when no such drawable exists.
        return context.getResources().getIdentifier(getmImage(), "drawable", context.getPackageName());
    }

    /**
     * Returns the epoch when the modification date cannot be parsed by Utils.sdf, so such a
     * category sorts first; the error is only printed.
     */
    @Override
    public Comparable getComparableAttribute() {
        Date date = new Date(0);
        try {
            date = Utils.sdf.parse(this.getmDateModification());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public int compareTo(EntityList another) {
        // Sorts by modification date.
        return getComparableAttribute().compareTo(another.getComparableAttribute());
    }
}
