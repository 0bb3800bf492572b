/*
 * Declares access to the user table: insert and update that abort on conflict, delete by entity, a
 * full wipe, a write of logoutForced to every row, and an observable read of one user.
 */
package com.brimenia.painometerv3.model.room.daos;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.brimenia.painometerv3.model.entities.User;

@Dao
public interface UserDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(User user);

    @Delete
    void delete(User user);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(User user);

    @Query("DELETE FROM user")
    void clean();

    @Query(" UPDATE user SET logoutForced = :isLogged")
    void updateLoginStatus(boolean isLogged);

    @Query(" SELECT * FROM user")
    LiveData<User> getUser();

}
