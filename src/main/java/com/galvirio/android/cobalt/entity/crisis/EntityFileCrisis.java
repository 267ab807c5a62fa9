/*
 * File entry parsed from JSON and stored by ORMLite. It is keyed by a local composite id rather
 * than the server file id and is tied to its crisis row through a foreign column.
 */
package com.galvirio.android.cobalt.entity.crisis;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * File attached to a crisis, same JSON shape as EntityFileTask. dId is the file id followed by
 * the crisis id.
 */
@JsonPropertyOrder({ "name", "id", "filetype" })
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class EntityFileCrisis {

    @JsonProperty("name")
    @DatabaseField
    private String name;

    // This is not the key, so the same server file id can be stored once for each crisis.
    @JsonProperty("id")
    @DatabaseField
    private Integer id;

    @JsonProperty("filetype")
    @DatabaseField
    private String filetype;

    // Absent from JSON, so setCrisis must run before storing. The column holds only the crisis
    // key, and foreignAutoRefresh loads the crisis when the file is read. The declared cascade
    // drops files along with their crisis.
    @JsonIgnore
    @DatabaseField(columnDefinition = "string references entitycrisis(crisisId) on delete cascade", foreign = true,
            foreignAutoRefresh = true)
    private EntityCrisis crisis;

    // Also absent from JSON, so setdId must run before the row is written.
    @JsonIgnore
    @DatabaseField(id = true)
    private String dId;

    public Integer getId() {
        return id;
    }

    public void setCrisis(EntityCrisis crisis) {
        this.crisis = crisis;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
