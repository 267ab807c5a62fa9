/*
 * Jackson wrapper for a contacts response. It holds the full contact list, business-unit and site
 * data kept as untyped objects, a status, and a last-updated string. Properties are written in the
 * listed order, and null fields are skipped.
 */
package com.galvirio.android.cobalt.entity.crisis;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * NON_NULL drops only null fields, so the empty default collections are still written as empty
 * arrays.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({

"buSites",

"allContacts",

"allSites",

"businessUnits",

"status",

"lastupdated"

})
public class EntityContactContainer {

	// Declared as Collection<Object>, so Jackson fills it with its default types (maps, lists,
	// strings, numbers) rather than entity classes.
	@JsonProperty("buSites")
	private Collection<Object> buSites = new ArrayList<Object>();
	@JsonProperty("allContacts")
	private List<EntityAllContact> allContacts = new ArrayList<EntityAllContact>();
	// Has no default, so it stays null unless the JSON contains allSites. Its runtime shape
	// depends on what that JSON holds.
	@JsonProperty("allSites")
	private Object allSites;
	// Untyped like buSites, so callers must inspect and cast its elements themselves.
	@JsonProperty("businessUnits")
	private Collection<Object> businessUnits = new ArrayList<Object>();
	@JsonProperty("status")
	private String status;
	// Kept as the raw string from the JSON, not parsed into a date.
	@JsonProperty("lastupdated")
	private String lastupdated;

	@JsonProperty("buSites")
	public Collection<Object> getBuSites() {
		return buSites;
	}

	@JsonProperty("buSites")
	public void setBuSites(Collection<Object> buSites) {
		this.buSites = buSites;
	}

	@JsonProperty("allContacts")
	public List<EntityAllContact> getAllContacts() {
		return allContacts;
	}

	@JsonProperty("allContacts")
	public void setAllContacts(List<EntityAllContact> allContacts) {
		this.allContacts = allContacts;
	}

	@JsonProperty("allSites")
	public Object getAllSites() {
		return allSites;
	}

	@JsonProperty("allSites")
	public void setAllSites(Object allSites) {
		this.allSites = allSites;
	}

	@JsonProperty("businessUnits")
	public Collection<Object> getBusinessUnits() {
		return businessUnits;
	}

	@JsonProperty("businessUnits")
	public void setBusinessUnits(Collection<Object> businessUnits) {
		this.businessUnits = businessUnits;
	}

	@JsonProperty("status")
	public String getStatus() {
		return status;
	}

	@JsonProperty("status")
	public void setStatus(String status) {
		this.status = status;
	}

	@JsonProperty("lastupdated")
	public String getLastupdated() {
		return lastupdated;
	}

	@JsonProperty("lastupdated")
	public void setLastupdated(String lastupdated) {
		this.lastupdated = lastupdated;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

}
