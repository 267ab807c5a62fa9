/*
 * Profile model parsed from JSON and stored by ORMLite, with the parameters object in its own row
 * and the roles as a lazy child collection. Comparison orders users by email.
 */
package com.galvirio.android.cobalt.entity.mobile;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * Profile of the signed-in user, the whole body of api/v1/profile. The id is set locally to
 * email + ":" + orgId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class EntityUser implements Comparable<EntityUser> {
    /**
     * Ignored by JSON, so setId must run before the row is stored.
     */
    @JsonIgnore @DatabaseField(id = true) private String id;
    @JsonProperty("username") @DatabaseField private String username;
    @JsonProperty("email") @DatabaseField private String email;
    @JsonProperty("firstname") @DatabaseField private String firstname;
    @JsonProperty("lastname") @DatabaseField private String lastname;
    @JsonProperty("orgId") @DatabaseField private String orgId;
    @JsonProperty("profilepic") @DatabaseField private String profilepic;
    /**
     * New instances start at "NotSync". A JSON value or a stored row overrides it.
     */
    @JsonProperty("isSync") @DatabaseField private String isSync = "NotSync";
    /**
     * Stores only the key of the parameters row, so that row must be created first.
     * foreignAutoRefresh loads it when the user is read.
     */
    @JsonProperty("parameters") @DatabaseField(foreign = true, foreignAutoRefresh = true) private EntityParameters parameters;
    /**
     * Lazy on rows read from the database, where iterating queries the role table. After parsing
     * it is the collection that Jackson built, and each role still needs setUser before it is
     * saved.
     */
    @JsonProperty("roles") @ForeignCollectionField(eager = false) private Collection<EntityRole> roles;

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    public EntityParameters getParameters() {
        return parameters;
    }

    public void setParameters(EntityParameters parameters) {
        this.parameters = parameters;
    }

    public Collection<EntityRole> getRoles() {
        return roles;
    }

    @Override
    public int compareTo(EntityUser another) {
        // Compares by character code and is case-sensitive, so "B@x" sorts before "a@x". A null
        // email throws NullPointerException.
        return email.compareTo(another.email);
    }
}
