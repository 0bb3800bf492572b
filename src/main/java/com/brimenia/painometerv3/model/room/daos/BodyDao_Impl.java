/*
 * Implements BodyDao on top of a RoomDatabase. The constructor builds the insert, delete, update
 * and wipe statements once, and each write method runs its statement inside a transaction. getBody
 * runs a pooled one-argument query and maps at most one row. getAllBodies returns LiveData whose
 * query reruns whenever the invalidation tracker reports that table body changed, keeping its
 * pooled query until the LiveData object is finalized.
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

import com.brimenia.painometerv3.model.entities.Body;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class BodyDao_Impl implements BodyDao {
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR ABORT, so a label that breaks a table constraint throws and the surrounding
   * transaction rolls back.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBody;

  /**
   * Deletes by matching label, the only column bound.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBody;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBody;

  private final SharedSQLiteStatement __preparedStmtOfClean;

  public BodyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBody = new EntityInsertionAdapter<Body>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `body`(`label`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Body value) {
        if (value.getLabel() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabel());
        }
      }
    };
    this.__deletionAdapterOfBody = new EntityDeletionOrUpdateAdapter<Body>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `body` WHERE `label` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Body value) {
        if (value.getLabel() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabel());
        }
      }
    };
    // Binds the same label to both the SET and the WHERE placeholder, so a row is rewritten with
    // its own label.
    this.__updateAdapterOfBody = new EntityDeletionOrUpdateAdapter<Body>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `body` SET `label` = ? WHERE `label` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Body value) {
        if (value.getLabel() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabel());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLabel());
        }
      }
    };
    // One reusable statement, taken with acquire and given back with release in clean.
    this.__preparedStmtOfClean = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM body";
        return _query;
      }
    };
  }

  @Override
  public void insert(Body body) {
    // setTransactionSuccessful is reached only if the write did not throw; otherwise
    // endTransaction in finally rolls the change back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBody.insert(body);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Body body) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfBody.handle(body);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Body body) {
    __db.beginTransaction();
    try {
      __updateAdapterOfBody.handle(body);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clean() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to reuse even when the delete fails.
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
  public Body getBody(String label) {
    final String _sql = "SELECT * FROM body WHERE ? like label";
    // Pooled query holding one argument slot; it goes back to the pool in finally with the cursor
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null label binds SQL NULL, and NULL LIKE anything is never true, so no row matches and
    // null is returned.
    if (label == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, label);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
      final Body _result;
      // Only the first row is read; no match gives null, which callers must handle.
      if(_cursor.moveToFirst()) {
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        _result = new Body(_tmpLabel);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Body>> getAllBodies() {
    final String _sql = "SELECT * FROM body";
    // No arguments; this statement lives as long as the LiveData and is released in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Body>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Body> compute() {
        // The observer is created on the first compute and added as a weak observer, so it does
        // not keep the LiveData alive; a change to body calls invalidate, which reruns compute on
        // the query executor.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("body") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
          // Presized from the row count, then filled with one Body per row in cursor order.
          final List<Body> _result = new ArrayList<Body>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Body _item;
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            _item = new Body(_tmpLabel);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
