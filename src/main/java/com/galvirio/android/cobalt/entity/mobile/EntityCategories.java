/*
 * Root object parsed from JSON. Its "categories" array becomes a one-to-many ORMLite collection
 * under a key set locally.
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
 * Whole body of api/v1/ecard. The single stored row gets its id locally.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@DatabaseTable(tableName = "categories")
public class EntityCategories {
    /**
     * Ignored by JSON, so setId must run before the row is stored.
     */
    @JsonIgnore @DatabaseField(id = true) private String id;
    /**
     * Lazy on a row read from the database, where each iteration queries the category table. After
     * parsing it is the collection that Jackson built.
     */
    @JsonProperty("categories") @ForeignCollectionField(eager = false) private Collection<EntityCategory> categories;

    public void setId(String id) {
        this.id = id;
    }

    public Collection<EntityCategory> getCategories() {
        return categories;
    }
}
