/*
 * Room DAO for table "registro": single-row writes, a full wipe, lookup by uuid, full lists either
 * plain or observed, and observed filtered queries.
 */
package com.brimenia.painometerv3.model.room.daos;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.brimenia.painometerv3.model.entities.Register;

import java.util.List;

@Dao
public interface RegisterDao {

    @Insert
    void insert(Register register);

    @Delete
    void delete(Register register);

    @Update
    void update(Register register);

    @Query("DELETE FROM registro")
    void clean();

    /**
     * As in BodyDao, the stored uuid is the LIKE pattern.
     */
    @Query("SELECT * FROM registro WHERE :uuid like uuid")
    Register getRegister(String uuid);

    @Query("SELECT * FROM registro")
    List<Register> getAll();

    @Query("SELECT * FROM registro")
    LiveData<List<Register>> getAllLiveData();

    /**
     * Rows tied at the latest createdAt all match, but a single Register is delivered.
     */
    @Query("SELECT * FROM registro WHERE createdAt = (SELECT MAX(createdAt) FROM registro)")
    LiveData<Register> getLastRegister();

    /**
     * SQLite picks which row of each bodyLabel group is returned, among rows whose value is
     * exactly 10.
     */
    @Query("SELECT * FROM registro WHERE value = 10 GROUP BY bodyLabel")
    LiveData<List<Register>> getMaxRegisters();

    /**
     * Matches createdAt exactly, not by hour or day.
     */
    @Query("SELECT * FROM registro WHERE :bodyLabel=bodyLabel AND :createdAt=createdAt")
    LiveData<List<Register>> getBodyLabelRegisters(String bodyLabel, long createdAt);

    @Query("SELECT * FROM registro WHERE :treatCode=treatmentCode")
    LiveData<List<Register>> getCurrentPeriodRegisters(String treatCode);
}
