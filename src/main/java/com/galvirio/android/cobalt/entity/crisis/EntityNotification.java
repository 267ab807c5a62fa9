/*
 * Notification model read from JSON and shown through the EntityList contract. The id becomes the
 * list id, the title becomes both the label and the sort key, and the message becomes the header.
 */
package com.galvirio.android.cobalt.entity.crisis;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.galvirio.android.cobalt.entity.EntityList;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Predefined notification, shown with its title and message and sent by id.
 */
@JsonPropertyOrder({ "id", "title", "message" })
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EntityNotification implements EntityList {

    @JsonProperty("id")
    private String id;

    @JsonProperty("title")
    private String title;

    @JsonProperty("message")
    private String message;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int getListId() {
        // Parses the text id, so "12" gives 12. A non-numeric or null id throws
        // NumberFormatException.
        return Integer.parseInt(id);
    }

    @Override
    public String getListLabel() {
        return title;
    }

    @Override
    public int getListImage(Context context) {
        // Returns the same value for every notification.
        return 0;
    }

    @Override
    public Comparable getComparableAttribute() {
        return title;
    }

    @Override
    public String getListHeader() {
        return message;
    }

    @Override
    public int compareTo(EntityList another) {
        // Compares titles as Strings by character code, so uppercase sorts first and "Zeta" comes
        // before "alpha". A null title throws NullPointerException, and an attribute that is not a
        // String throws ClassCastException.
        return getComparableAttribute().compareTo(another.getComparableAttribute());
    }
}
