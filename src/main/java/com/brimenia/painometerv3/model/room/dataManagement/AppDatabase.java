/*
 * Declares the Room database over the register, body, scale and user tables at schema version 1.
 * It hands out one DAO per table through abstract accessors that AppDatabase_Impl fills in. With
 * exportSchema off, no schema file is written for this version.
 */
package com.brimenia.painometerv3.model.room.dataManagement;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.brimenia.painometerv3.model.entities.Body;
import com.brimenia.painometerv3.model.entities.Register;
import com.brimenia.painometerv3.model.entities.Scale;
import com.brimenia.painometerv3.model.entities.User;
import com.brimenia.painometerv3.model.room.daos.BodyDao;
import com.brimenia.painometerv3.model.room.daos.RegisterDao;
import com.brimenia.painometerv3.model.room.daos.ScaleDao;
import com.brimenia.painometerv3.model.room.daos.UserDao;

/**
 * The local database; Room.databaseBuilder builds its AppDatabase_Impl.
 */
@Database(entities = {Register.class, Body.class, Scale.class, User.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract RegisterDao registerDao();

    public abstract BodyDao bodyDao();

    public abstract ScaleDao scaleDao();

    public abstract UserDao userDao();
}
