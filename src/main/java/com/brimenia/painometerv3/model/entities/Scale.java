package com.brimenia.painometerv3.model.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A pain scale: its label, the ratio of its values to the 0 to 10 range, and whether it is the
 * current one.
 */
@Entity(tableName = "scale")
public class Scale {

    @PrimaryKey
    @NonNull
    private String label;
    private int ratio;
    /**
     * Stored as an INTEGER column; setScaleAsCurrent picks the scale by label.
     */
    private boolean current;

    /**
     * Room builds rows through this constructor and the setters.
     */
    public Scale() {
        this.label = "";
    }

    @Ignore
    public Scale(@NonNull String label, int ratio, boolean current) {
        this.label = label;
        this.ratio = ratio;
        this.current = current;
    }

    @NonNull
    public String getLabel() {
        return label;
    }

    public void setLabel(@NonNull String label) {
        this.label = label;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
