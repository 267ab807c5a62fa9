/*
 * Maps one bcp record between JSON and an ORMLite table, and an EntityIncident row points at it
 * through its bcp column. Only id, status and message are stored as columns. ORMLite fills
 * allContacts from EntityContacts rows that refer back to this one, while buSites and
 * businessUnits exist only in JSON. Jackson skips unknown JSON properties here and leaves null
 * fields out when writing.
 */
package com.galvirio.android.cobalt.entity.incident;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

@DatabaseTable
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "buSites",
    "allContacts",
    "status",
    "message",
    "businessUnits"
})
public class EntityBcp {

    public EntityBcp() {
    }

    // Primary key that is never read from JSON and is not generated by the database, so it must be
    // assigned before the row is created; EntityIncident stores this value in its bcp column.
    @JsonIgnore
    @DatabaseField(id=true)
    private String id;

    // Has no database column, so it lives only in memory and in JSON, and it is empty on an object
    // read back from the table.
    @JsonProperty("buSites")
    private Collection<Object> buSites = new ArrayList<Object>();
    // Lazy foreign collection: when the row is read, ORMLite supplies a collection that loads the
    // matching EntityContacts rows on access rather than up front.
    @JsonProperty("allContacts")
    @ForeignCollectionField(eager=false)
    private Collection<EntityContacts> allContacts = new ArrayList<EntityContacts>();
    @JsonProperty("status")
    @DatabaseField
    private String status;
    @JsonProperty("message")
    @DatabaseField
    private String message;
    @JsonProperty("businessUnits")
    private Collection<Object> businessUnits = new ArrayList<Object>();

    /**
     * 
     * @return
     *     The buSites
     */
    @JsonProperty("buSites")
    public Collection<Object> getBuSites() {
        return buSites;
    }

    /**
     * 
     * @param buSites
     *     The buSites
     */
    @JsonProperty("buSites")
    public void setBuSites(List<Object> buSites) {
        // Stores the caller's list itself, not a copy, so later changes to that list show here;
        // the parameter is a List though the field and getter use Collection.
        this.buSites = buSites;
    }

    /**
     * 
     * @return
     *     The allContacts
     */
    @JsonProperty("allContacts")
    public Collection<EntityContacts> getAllContacts() {
        return allContacts;
    }

    /**
     * 
     * @param allContacts
     *     The allContacts
     */
    @JsonProperty("allContacts")
    public void setAllContacts(List<EntityContacts> allContacts) {
        this.allContacts = allContacts;
    }

    /**
     * 
     * @return
     *     The status
     */
    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 
     * @return
     *     The message
     */
    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    /**
     * 
     * @param message
     *     The message
     */
    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 
     * @return
     *     The businessUnits
     */
    @JsonProperty("businessUnits")
    public Collection<Object> getBusinessUnits() {
        return businessUnits;
    }

    /**
     * 
     * @param businessUnits
     *     The businessUnits
     */
    @JsonProperty("businessUnits")
    public void setBusinessUnits(List<Object> businessUnits) {
        this.businessUnits = businessUnits;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
