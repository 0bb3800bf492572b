package com.brimenia.painometerv3.model.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A body point; its label is the id of the point's view on the body map.
 */
@Entity(tableName = "body")
public class Body {

    /**
     * The label is the key, so there is one row per point; register.bodyLabel references it.
     */
    @PrimaryKey
    @NonNull
    private String label;

    public Body(@NonNull String label) {
        this.label = label;
    }

    @NonNull
    public String getLabel() {
        return label;
    }
}
