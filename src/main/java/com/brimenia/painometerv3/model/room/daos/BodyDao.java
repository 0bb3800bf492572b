/*
 * Room DAO for table body: single-row insert, delete and update, a full wipe, a lookup by label
 * and an observed list of all rows.
 */
package com.brimenia.painometerv3.model.room.daos;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.brimenia.painometerv3.model.entities.Body;

import java.util.List;

@Dao
public interface BodyDao {

    @Insert
    void insert(Body body);

    @Delete
    void delete(Body body);

    @Update
    void update(Body body);

    @Query("DELETE FROM body")
    void clean();

    /**
     * The argument is the left operand of LIKE, so each stored label acts as the pattern it is
     * matched against.
     */
    @Query("SELECT * FROM body WHERE :label like label")
    Body getBody(String label);

    @Query("SELECT * FROM body")
    LiveData<List<Body>> getAllBodies();

}
