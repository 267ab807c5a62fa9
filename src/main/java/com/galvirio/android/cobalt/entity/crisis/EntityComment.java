/*
 * Read-only message model that Jackson fills through private annotated fields, with no setters.
 * The nested CommentDate keeps the server date text and its zone id apart and leaves parsing to
 * callers.
 */
package com.galvirio.android.cobalt.entity.crisis;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * One chat message of a task, read from the "comments" array.
 */
@JsonPropertyOrder({ "comment", "username", "userprofilepic", "type", "date" })
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EntityComment {

    @JsonProperty("comment")
    private String comment;

    @JsonProperty("username")
    private String username;

    // Profile picture reference, kept as the raw server string.
    @JsonProperty("userprofilepic")
    private String userprofilepic;

    @JsonProperty("type")
    private String type;

    // Mapped to CommentDate rather than to a string, so the zone id travels with the date text.
    @JsonProperty("date")
    private CommentDate date;

    public String getComment() {
        return comment;
    }

    public String getUsername() {
        return username;
    }

    public String getUserprofilepic() {
        return userprofilepic;
    }

    public String getType() {
        return type;
    }

    public CommentDate getDate() {
        return date;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Server date object: "date" as "yyyy-MM-dd HH:mm:ss.SSSSSS" and the "timezone" id it is in.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CommentDate {

        /**
         * The text is local to the zone named in timezone, so converting it needs both fields
         * together. Only this nested class declares ignoreUnknown; for the outer comment, unknown
         * keys follow the mapper's own setting.
         */
        @JsonProperty("date")
        private String date;

        @JsonProperty("timezone")
        private String timezone;

        public String getDate() {
            return date;
        }

        public String getTimezone() {
            return timezone;
        }

        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this);
        }
    }
}
