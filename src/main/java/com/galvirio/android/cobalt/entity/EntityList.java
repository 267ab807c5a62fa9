/*
 * Contract for entities shown in a list: an id, a label, an image, a section header and a value
 * used for sorting.
 */
package com.galvirio.android.cobalt.entity;

import android.content.Context;

public interface EntityList extends Comparable<EntityList> {
	public int getListId();

	public String getListLabel();

	public int getListImage(Context context);

	public Comparable<EntityList> getComparableAttribute();

	public String getListHeader();

}
