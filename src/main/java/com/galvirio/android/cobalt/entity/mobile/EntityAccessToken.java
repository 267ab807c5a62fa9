/*
 * Holds the token response that Jackson reads and writes: the WSSE value, its expiry and an
 * organization id are bound to fixed JSON keys through annotated accessors. Any other key in the
 * input goes through the any-setter into a map, and the any-getter writes those entries back as
 * top-level keys. Null properties are left out when writing.
 */
package com.galvirio.android.cobalt.entity.mobile;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * When writing, known keys come out in the listed order, and the extra entries follow them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "WSSE",
        "auth_token_expires_at",
        "organizationid"
})
public class EntityAccessToken {

    @JsonProperty("WSSE")
    private String WSSE;

    @JsonProperty("auth_token_expires_at")
    private String authTokenExpiresAt;
    @JsonProperty("organizationid")

    private String organizationid;
    // Kept out of the output as a field of its own; its entries are written flat beside the known
    // keys by the any-getter.
    @JsonIgnore

    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The wSSE
     */
    @JsonProperty("WSSE")
    public String getWSSE() {
        return WSSE;
    }

    /**
     * @param WSSE The WSSE
     */
    @JsonProperty("WSSE")
    public void setWSSE(String WSSE) {
        this.WSSE = WSSE;
    }

    /**
     * @return The authTokenExpiresAt
     */
    @JsonProperty("auth_token_expires_at")
    public String getAuthTokenExpiresAt() {
        return authTokenExpiresAt;
    }

    /**
     * @param authTokenExpiresAt The auth_token_expires_at
     */
    @JsonProperty("auth_token_expires_at")
    public void setAuthTokenExpiresAt(String authTokenExpiresAt) {
        this.authTokenExpiresAt = authTokenExpiresAt;
    }

    /**
     * @return The organizationid
     */
    @JsonProperty("organizationid")
    public String getOrganizationid() {
        return organizationid;
    }

    /**
     * @param organizationid The organizationid
     */
    @JsonProperty("organizationid")
    public void setOrganizationid(String organizationid) {
        this.organizationid = organizationid;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map rather than a copy, so changes made by a caller change what is
        // written.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A key that repeats replaces the earlier value, as with any HashMap put.
        this.additionalProperties.put(name, value);
    }

}
