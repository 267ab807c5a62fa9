/*
 * Client record that Jackson maps from the JSON fields id, type and value, and that ORMLite stores
 * in a table keyed by id. In list display the type is the label and the value serves as both
 * header and sort key.
 */
package com.galvirio.android.cobalt.entity.crisis;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galvirio.android.cobalt.entity.EntityList;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * With NON_NULL, Jackson leaves null type or value out when writing JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class EntityClient implements EntityList {

	/**
	 * Primary key, so two clients saved with the same id overwrite each other's row.
	 */
	@JsonProperty("id")
	@DatabaseField(id = true)
	private int id;
	@JsonProperty("type")
	@DatabaseField
	private String type;
	@JsonProperty("value")
	@DatabaseField
	private String value;

	@Override
	public int getListId() {
		return id;
	}

	@Override
	public String getListLabel() {
		return type;
	}

	@Override
	public int getListImage(Context context) {
		// Returns 0 for any context.
		return 0;
	}

	@Override
	public Comparable getComparableAttribute() {
		return value;
	}

	@Override
	public String getListHeader() {
		return value;
	}

	@Override
	public int compareTo(EntityList ecl) {
		// Orders clients by value with String.compareTo, so a value of "Zeta" sorts before "alpha"
		// because the comparison is case-sensitive. This client's value must be non-null.
		return getComparableAttribute().compareTo(ecl.getComparableAttribute());
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

}
