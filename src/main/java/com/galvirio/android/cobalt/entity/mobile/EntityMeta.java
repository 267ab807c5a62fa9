package com.galvirio.android.cobalt.entity.mobile;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * What a recorded point belongs to, sent inside it as "meta". recordId is the local point id the
 * server echoes back once the point is stored; fileId and nfc are set only on media and NFC points.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable
public class EntityMeta {
    @JsonIgnore @DatabaseField(generatedId = true) private int id;
    /**
     * Primitive, so until setRecordId it is sent as 0; NON_NULL never drops it.
     */
    @JsonProperty("recordId") @DatabaseField private int recordId;
    @JsonProperty("patrolId") @DatabaseField private int patrolId;
    /**
     * Boxed, so it stays null unless the media constructor sets it, and NON_NULL then leaves it
     * out of JSON. nfc works the same way.
     */
    @JsonProperty("fileId") @DatabaseField private Integer fileId;
    @JsonProperty("nfc") @DatabaseField private String nfc;

    public EntityMeta() {
    }

    public EntityMeta(int patrolId) {
        this.patrolId = patrolId;
    }

    public EntityMeta(int patrolId, int fileId) {
        this.patrolId = patrolId;
        this.fileId = fileId;
    }

    public EntityMeta(String nfc, int patrolId) {
        this.nfc = nfc;
        this.patrolId = patrolId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }
}
