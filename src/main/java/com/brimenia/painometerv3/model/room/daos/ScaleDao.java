/*
 * Declares the data operations on Scale records: basic writes, an observable list of all scales,
 * lookup and marking as current by label value, and clearing.
 */
package com.brimenia.painometerv3.model.room.daos;

import androidx.lifecycle.LiveData;

import com.brimenia.painometerv3.model.entities.Scale;

import java.util.List;

public interface ScaleDao {
    void insert(Scale scale);

    void delete(Scale scale);

    void update(Scale scale);

    LiveData<List<Scale>> getAll();

    Scale getScaleWithLabelValue(String labelValue);

    void setAsCurrent(String labelValue);

    void clean();

    void cleanCurrent();
}
