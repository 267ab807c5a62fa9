/*
 * ORMLite table of visitor records with a key the database assigns and text columns for the
 * schedule, the arrival and leaving times, status, host and both companies. It has no JSON
 * mapping, and each column except the key is read and written through a plain getter and setter
 * pair.
 */
package com.galvirio.android.cobalt.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Visitor row, created on the device only.
 */
@DatabaseTable
public class EntityGuess {

    /**
     * generatedId makes the database fill this on insert. With no accessor it is reachable only
     * through ORMLite, so rows are found by their other columns.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Times are kept as free text and nothing here checks a format, so ordering or comparing them
     * is left to callers.
     */
    @DatabaseField
    private String scheduledDate;
    @DatabaseField
    private String arrivalTime;
    @DatabaseField
    private String leftTime;
    /**
     * Status is free text as well, with no fixed set of values enforced here.
     */
    @DatabaseField
    private String status;
    @DatabaseField
    private String hostName;
    @DatabaseField
    private String companyGuess;
    @DatabaseField
    private String companyHost;

    public String getScheduledDate() {
        return scheduledDate;
    }

    public void setScheduledDate(String scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getCompanyGuess() {
        return companyGuess;
    }

    public void setCompanyGuess(String companyGuess) {
        this.companyGuess = companyGuess;
    }

    public String getCompanyHost() {
        return companyHost;
    }

    public void setCompanyHost(String companyHost) {
        this.companyHost = companyHost;
    }
}
