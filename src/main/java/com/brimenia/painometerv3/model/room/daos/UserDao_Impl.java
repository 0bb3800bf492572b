/*
 * Implements UserDao on a Room database, mapping User objects to seven-column rows of the user
 * table. Entity adapters bind UUID, email, userKey and four boolean flags for insert and update,
 * while delete uses UUID alone as the row key. Two shared statements wipe the table and set
 * logoutForced on all rows. Each write runs in its own transaction, and getUser returns LiveData
 * that rereads the table whenever it changes and exposes only the first row.
 */
package com.brimenia.painometerv3.model.room.daos;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimenia.painometerv3.model.entities.User;

import java.util.Set;

@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUser;

  private final SharedSQLiteStatement __preparedStmtOfClean;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLoginStatus;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this insert; the exception skips
        // setTransactionSuccessful, so the enclosing transaction rolls back as well.
        return "INSERT OR ABORT INTO `user`(`UUID`,`email`,`userKey`,`isAdmin`,`isEditorUser`,`isSupervisor`,`logoutForced`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Null strings are bound as SQL NULL, not as empty text.
        if (value.getUUID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUUID());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmail());
        }
        if (value.getUserKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserKey());
        }
        // The four flags fill parameters 4 to 7 as 1 or 0, in the same order as the column list in
        // the query; changing one order without the other writes flags into the wrong columns.
        final int _tmp;
        _tmp = value.isAdmin() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isEditorUser() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSupervisor() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isLogoutForced() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Only UUID identifies the row; the other fields of the passed User are not checked.
        return "DELETE FROM `user` WHERE `UUID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getUUID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUUID());
        }
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `user` SET `UUID` = ?,`email` = ?,`userKey` = ?,`isAdmin` = ?,`isEditorUser` = ?,`isSupervisor` = ?,`logoutForced` = ? WHERE `UUID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getUUID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUUID());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmail());
        }
        if (value.getUserKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserKey());
        }
        final int _tmp;
        _tmp = value.isAdmin() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isEditorUser() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSupervisor() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isLogoutForced() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        // Parameter 8 is the WHERE key and reads the same UUID as parameter 1, so the row is found
        // by the object's UUID and that UUID cannot be changed through update.
        if (value.getUUID() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUUID());
        }
      }
    };
    this.__preparedStmtOfClean = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLoginStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in user receives the same value.
        final String _query = " UPDATE user SET logoutForced = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(User user) {
    // A throw inside the adapter skips setTransactionSuccessful, and endTransaction then rolls the
    // write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(User user) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(User user) {
    __db.beginTransaction();
    try {
      __updateAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clean() {
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClean.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClean.release(_stmt);
    }
  }

  @Override
  public void updateLoginStatus(boolean isLogged) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLoginStatus.acquire();
    __db.beginTransaction();
    try {
      // The boolean is stored as 1 or 0; updateLoginStatus(true) sets logoutForced = 1 on all
      // rows, which getUser reads back as isLogoutForced() true.
      int _argIndex = 1;
      final int _tmp;
      _tmp = isLogged ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLoginStatus.release(_stmt);
    }
  }

  @Override
  public LiveData<User> getUser() {
    final String _sql = " SELECT * FROM user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs on the database's query executor whenever the LiveData computes, not when
    // getUser is called.
    return new ComputableLiveData<User>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected User compute() {
        // Created on the first compute only and registered weakly; any change to the user table
        // calls invalidate, which reruns compute and posts the new result.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("user") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are found by name, so the order SELECT * returns does not matter; a missing
          // column makes getColumnIndexOrThrow throw IllegalArgumentException.
          final int _cursorIndexOfUUID = _cursor.getColumnIndexOrThrow("UUID");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfUserKey = _cursor.getColumnIndexOrThrow("userKey");
          final int _cursorIndexOfIsAdmin = _cursor.getColumnIndexOrThrow("isAdmin");
          final int _cursorIndexOfIsEditorUser = _cursor.getColumnIndexOrThrow("isEditorUser");
          final int _cursorIndexOfIsSupervisor = _cursor.getColumnIndexOrThrow("isSupervisor");
          final int _cursorIndexOfLogoutForced = _cursor.getColumnIndexOrThrow("logoutForced");
          final User _result;
          // Only the first row is mapped; further users are ignored, and an empty table posts
          // null.
          if(_cursor.moveToFirst()) {
            _result = new User();
            _result.setUUID(_cursor.getString(_cursorIndexOfUUID));
            _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
            _result.setUserKey(_cursor.getString(_cursorIndexOfUserKey));
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsAdmin);
            // Any nonzero value counts as true, matching the 1 or 0 the adapters write.
            _result.setAdmin(_tmp != 0);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsEditorUser);
            _result.setEditorUser(_tmp_1 != 0);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSupervisor);
            _result.setSupervisor(_tmp_2 != 0);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfLogoutForced);
            _result.setLogoutForced(_tmp_3 != 0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every recompute reuses the same acquired query, so it is released only when this object
        // is finalized.
        _statement.release();
      }
    }.getLiveData();
  }
}
