/*
 * Wrapper that Jackson fills from the response body, exposing the "crisis" array as a list.
 */
package com.galvirio.android.cobalt.entity.crisis;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Whole body of api/v1/crisis-iphone.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EntityCrisisList {

	/**
	 * Starts empty, so a body without "crisis" yields an empty list. An explicit JSON null goes
	 * through the setter and leaves null.
	 */
	@JsonProperty("crisis")
	private List<EntityCrisis> crisis = new ArrayList<EntityCrisis>();

	@JsonProperty("crisis")
	public List<EntityCrisis> getCrisis() {
		return crisis;
	}

	@JsonProperty("crisis")
	public void setCrisis(List<EntityCrisis> crisis) {
		this.crisis = crisis;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

}
