/*
 * Jackson wrapper for a comments response: a list of EntityComment objects, a count and a status.
 * They are written in that order, and null fields are left out.
 */
package com.galvirio.android.cobalt.entity.crisis;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({

"comments",

"CountCOmment",

"status"

})
public class EntityCommentsContainer {

	@JsonProperty("comments")
	private List<EntityComment> comments = new ArrayList<EntityComment>();
	// The annotation ties the field to this exact key spelling. Renaming the Java field does not
	// change the JSON name.
	@JsonProperty("CountCOmment")
	private Integer countCOmment;
	@JsonProperty("status")
	private String status;

	@JsonProperty("comments")
	public List<EntityComment> getComments() {
		return comments;
	}

	@JsonProperty("comments")
	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	@JsonProperty("CountCOmment")
	public Integer getCountCOmment() {
		return countCOmment;
	}

	@JsonProperty("CountCOmment")
	public void setCountCOmment(Integer countCOmment) {
		this.countCOmment = countCOmment;
	}

	@JsonProperty("status")
	public String getStatus() {
		return status;
	}

	@JsonProperty("status")
	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

}
