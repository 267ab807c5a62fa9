/*
 * Holds five feature switches (panic alert, security module, mobile plan module, security check,
 * incident report) as strings. They are read from JSON keys and stored as ORMLite columns, and
 * each column defaults to "NO". The row id is created locally and never appears in JSON. toString
 * prints every field by reflection.
 */
package com.galvirio.android.cobalt.entity.mobile;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Unknown JSON keys are ignored. The property order only pins panicalert, and the other keys
 * follow in default order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("panicalert")
@DatabaseTable
public class EntityParameters {


    @JsonIgnore @DatabaseField(generatedId = true)
    private int id;

    /**
     * The column default is "NO" when a row is created with no value for this field.
     */
    @JsonProperty("panicalert") @DatabaseField(defaultValue =
            "NO") private String panicalert;
    @JsonProperty("securitymodule") @DatabaseField(defaultValue =
            "NO") private String securitymodule;
    @JsonProperty("mobileplanmodule") @DatabaseField(defaultValue =
            "NO") private String mobileplanmodule;
    @JsonProperty("securitycheck") @DatabaseField(defaultValue = "NO") private String securitycheck;
    @JsonProperty("reportincident") @DatabaseField(defaultValue =
            "NO") private String reportincident;
    @JsonIgnore private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The panicalert
     */
    @JsonProperty("panicalert")
    public String getPanicalert() {
        return panicalert;
    }

    /**
     * @param panicalert The panicalert
     */
    @JsonProperty("panicalert")
    public void setPanicalert(String panicalert) {
        this.panicalert = panicalert;
    }

    @Override
    public String toString() {
        // Prints every field of this object by reflection, including the local id and the
        // extra-properties map.
        return ToStringBuilder.reflectionToString(this);
    }

    public String getSecuritymodule() {
        return securitymodule;
    }

    public void setSecuritymodule(String securitymodule) {
        this.securitymodule = securitymodule;
    }

    /**
     * The JSON key "mobileplanmodule" is bound through the annotated field. These accessors use a
     * shorter name for the same value.
     */
    public String getMobileplan() {
        return mobileplanmodule;
    }

    public void setMobileplan(String mobileplan) {
        this.mobileplanmodule = mobileplan;
    }

    public String getSecuritycheck() {
        return securitycheck;
    }

    public void setSecuritycheck(String securitycheck) {
        this.securitycheck = securitycheck;
    }

    public String getReportincident() {
        return reportincident;
    }

    public void setReportincident(String reportincident) {
        this.reportincident = reportincident;
    }

}
