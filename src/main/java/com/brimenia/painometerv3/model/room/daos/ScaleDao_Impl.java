/*
 * Implements ScaleDao on a Room database, mapping Scale objects to rows of the scale table and
 * back. Entity adapters bind a Scale's label, ratio and current flag for insert, update and
 * delete. Shared statements run the table-wide updates, and read queries map cursor columns back
 * into new Scale objects. Each write runs in its own transaction, and a shared statement is
 * acquired before that transaction and released after it ends. Label is the WHERE key for delete
 * and update, and current is stored as 1 or 0.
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

import com.brimenia.painometerv3.model.entities.Scale;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class ScaleDao_Impl implements ScaleDao {
  /**
   * Every adapter and statement is bound to this database, which also supplies transactions,
   * queries and the invalidation tracker.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfScale;

  /**
   * Deletes by label alone, so the ratio and current values of the passed Scale play no part.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfScale;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfScale;

  /**
   * Reusable statement that rewrites current on every row in one pass.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetAsCurrent;

  private final SharedSQLiteStatement __preparedStmtOfClean;

  private final SharedSQLiteStatement __preparedStmtOfCleanCurrent;

  public ScaleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScale = new EntityInsertionAdapter<Scale>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement and undo its changes; the
        // exception then propagates out of insert.
        return "INSERT OR ABORT INTO `scale`(`label`,`ratio`,`current`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scale value) {
        if (value.getLabel() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabel());
        }
        stmt.bindLong(2, value.getRatio());
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0; the readers below treat any
        // nonzero value as true.
        _tmp = value.isCurrent() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__deletionAdapterOfScale = new EntityDeletionOrUpdateAdapter<Scale>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `scale` WHERE `label` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scale value) {
        if (value.getLabel() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabel());
        }
      }
    };
    this.__updateAdapterOfScale = new EntityDeletionOrUpdateAdapter<Scale>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `scale` SET `label` = ?,`ratio` = ?,`current` = ? WHERE `label` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scale value) {
        if (value.getLabel() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLabel());
        }
        stmt.bindLong(2, value.getRatio());
        final int _tmp;
        _tmp = value.isCurrent() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // Parameter 4 is the WHERE key and reads the same getter as parameter 1, so a row is found
        // by the object's label and that label is written back unchanged; this update cannot
        // rename a row.
        if (value.getLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabel());
        }
      }
    };
    this.__preparedStmtOfSetAsCurrent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LIKE treats % and _ in the argument as wildcards and, in SQLite, ignores ASCII case, so
        // more than one row can become current; with rows Pain, pain and Mild, passing "pain" sets
        // both Pain and pain to 1 and Mild to 0.
        final String _query = " UPDATE scale SET current = CASE WHEN label like ? THEN 1 ELSE 0 END";
        return _query;
      }
    };
    this.__preparedStmtOfClean = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM scale";
        return _query;
      }
    };
    this.__preparedStmtOfCleanCurrent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows flagged 1 are touched, leaving no row marked current.
        final String _query = " UPDATE scale SET current = 0 WHERE current = 1";
        return _query;
      }
    };
  }

  @Override
  public void insert(Scale scale) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfScale.insert(scale);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Scale scale) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfScale.handle(scale);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Scale scale) {
    __db.beginTransaction();
    try {
      __updateAdapterOfScale.handle(scale);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void setAsCurrent(String label) {
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement goes back even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetAsCurrent.acquire();
    __db.beginTransaction();
    try {
      // A null label binds NULL; LIKE NULL is never true, so the CASE falls to ELSE and every row
      // gets current = 0.
      if (label == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, label);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetAsCurrent.release(_stmt);
    }
  }

  @Override
  public void clean() {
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
  public void cleanCurrent() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfCleanCurrent.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfCleanCurrent.release(_stmt);
    }
  }

  @Override
  public Scale getScaleWithLabelValue(String label) {
    // Uses LIKE, so case and wildcard characters in label can widen the match; when several rows
    // match, only the first the cursor returns is mapped.
    final String _sql = "SELECT * FROM scale WHERE label like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (label == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, label);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
      final int _cursorIndexOfRatio = _cursor.getColumnIndexOrThrow("ratio");
      final int _cursorIndexOfCurrent = _cursor.getColumnIndexOrThrow("current");
      final Scale _result;
      // No matching row yields null rather than an empty Scale.
      if(_cursor.moveToFirst()) {
        _result = new Scale();
        _result.setLabel(_cursor.getString(_cursorIndexOfLabel));
        _result.setRatio(_cursor.getInt(_cursorIndexOfRatio));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCurrent);
        _result.setCurrent(_tmp != 0);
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
  public LiveData<List<Scale>> getAll() {
    final String _sql = "SELECT * FROM scale";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs on the database's query executor when the LiveData computes, not when getAll
    // is called.
    return new ComputableLiveData<List<Scale>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Scale> compute() {
        // The observer is created on the first compute only and registered weakly; any change to
        // the scale table calls invalidate, which reruns compute and posts a fresh list.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("scale") {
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
          final int _cursorIndexOfRatio = _cursor.getColumnIndexOrThrow("ratio");
          final int _cursorIndexOfCurrent = _cursor.getColumnIndexOrThrow("current");
          // Sized from the row count; an empty table gives an empty list, never null.
          final List<Scale> _result = new ArrayList<Scale>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Scale _item;
            _item = new Scale();
            _item.setLabel(_cursor.getString(_cursorIndexOfLabel));
            _item.setRatio(_cursor.getInt(_cursorIndexOfRatio));
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCurrent);
            _item.setCurrent(_tmp != 0);
            _result.add(_item);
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
