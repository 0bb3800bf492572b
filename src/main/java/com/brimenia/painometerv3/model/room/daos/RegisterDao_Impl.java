/*
 * Stores, reads and watches pain records in the `register` table of a Room database through the
 * RegisterDao contract. Each write runs inside a transaction that is begun and ended on `__db`,
 * using one of the adapters or the shared statement built once in the constructor. Each read
 * copies cursor rows into Register objects by looking up the same seven columns by name. The
 * LiveData reads wrap their query in a ComputableLiveData that runs on the database's query
 * executor, watches the table for changes and runs the query again after any change. One-shot
 * reads release their statement before returning, while the LiveData reads keep theirs until the
 * holder is finalized.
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

import com.brimenia.painometerv3.model.entities.Register;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class RegisterDao_Impl implements RegisterDao {
  /**
   * Every statement, transaction and query goes through this database, which also supplies the
   * query executor and the invalidation tracker that the LiveData reads use.
   */
  private final RoomDatabase __db;

  /**
   * Prepared from an INSERT OR ABORT statement, so a constraint conflict aborts the statement and
   * raises an error instead of replacing the existing row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRegister;

  /**
   * Matches rows by `uuid` alone, so the other fields of the Register passed in play no part in
   * which row is deleted.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRegister;

  /**
   * Rewrites all seven columns of the row whose `uuid` matches the Register passed in.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRegister;

  /**
   * A single statement shared by every clean() call; each use must acquire it and then release it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClean;

  public RegisterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRegister = new EntityInsertionAdapter<Register>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `register`(`uuid`,`bodyLabel`,`scaleLabel`,`value`,`userUUID`,`treatmentCode`,`createdAt`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Register value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        if (value.getBodyLabel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBodyLabel());
        }
        if (value.getScaleLabel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScaleLabel());
        }
        // `value` is bound as a long here, but the reads below take it back with getInt;
        // `createdAt` is bound and read as a long.
        stmt.bindLong(4, value.getValue());
        if (value.getUserUUID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserUUID());
        }
        if (value.getTreatmentCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTreatmentCode());
        }
        stmt.bindLong(7, value.getCreatedAt());
      }
    };
    this.__deletionAdapterOfRegister = new EntityDeletionOrUpdateAdapter<Register>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `register` WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Register value) {
        // A null uuid binds NULL, and `uuid = NULL` is never true in SQL, so such a delete removes
        // no row.
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
      }
    };
    this.__updateAdapterOfRegister = new EntityDeletionOrUpdateAdapter<Register>(__db) {
      @Override
      public String createQuery() {
        // The new `uuid` in SET and the key in WHERE both come from the same getter, so this
        // update can never change a row's uuid. A Register whose uuid matches no row updates
        // nothing, and no error is raised.
        return "UPDATE OR ABORT `register` SET `uuid` = ?,`bodyLabel` = ?,`scaleLabel` = ?,`value` = ?,`userUUID` = ?,`treatmentCode` = ?,`createdAt` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Register value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        if (value.getBodyLabel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBodyLabel());
        }
        if (value.getScaleLabel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScaleLabel());
        }
        stmt.bindLong(4, value.getValue());
        if (value.getUserUUID() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserUUID());
        }
        if (value.getTreatmentCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTreatmentCode());
        }
        stmt.bindLong(7, value.getCreatedAt());
        // Parameter 8 fills the WHERE clause, repeating the uuid already bound at position 1.
        if (value.getUuid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUuid());
        }
      }
    };
    this.__preparedStmtOfClean = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Without a WHERE clause, this deletes every row in the table.
        final String _query = "DELETE FROM register";
        return _query;
      }
    };
  }

  /**
   * If the adapter throws, setTransactionSuccessful is skipped, so endTransaction in the finally
   * block rolls the insert back.
   */
  @Override
  public void insert(Register register) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfRegister.insert(register);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row with this Register's uuid; when no row matches, nothing changes and no error
   * is raised.
   */
  @Override
  public void delete(Register register) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfRegister.handle(register);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the full-row UPDATE inside its own transaction, which commits only if the adapter returns
   * normally.
   */
  @Override
  public void update(Register register) {
    __db.beginTransaction();
    try {
      __updateAdapterOfRegister.handle(register);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the whole table in one transaction.
   */
  @Override
  public void clean() {
    // The statement is acquired before the transaction begins and released in the finally block
    // after endTransaction. This way it goes back to the shared holder even when the delete
    // throws.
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

  /**
   * Returns every row, in no stated order, as LiveData; the list is rebuilt whenever the
   * `register` table is reported as changed.
   */
  @Override
  public LiveData<List<Register>> getAllLiveData() {
    final String _sql = "SELECT * FROM register";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Register>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Register> compute() {
        // The observer is created on the first compute, not at construction, and registered only
        // once. It is added weakly, and this field is the reference that keeps it alive for as
        // long as this holder exists. Its invalidate() call schedules another compute.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("register") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each compute runs the same `_statement` again, which is why it is not released here but
        // only in finalize().
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are found by name on every compute; getColumnIndexOrThrow throws
          // IllegalArgumentException if the table lacks a column.
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfBodyLabel = _cursor.getColumnIndexOrThrow("bodyLabel");
          final int _cursorIndexOfScaleLabel = _cursor.getColumnIndexOrThrow("scaleLabel");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfUserUUID = _cursor.getColumnIndexOrThrow("userUUID");
          final int _cursorIndexOfTreatmentCode = _cursor.getColumnIndexOrThrow("treatmentCode");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
          // The list is sized to the cursor's row count, and an empty table yields an empty list,
          // never null.
          final List<Register> _result = new ArrayList<Register>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Register _item;
            _item = new Register();
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            _item.setUuid(_tmpUuid);
            final String _tmpBodyLabel;
            _tmpBodyLabel = _cursor.getString(_cursorIndexOfBodyLabel);
            _item.setBodyLabel(_tmpBodyLabel);
            final String _tmpScaleLabel;
            _tmpScaleLabel = _cursor.getString(_cursorIndexOfScaleLabel);
            _item.setScaleLabel(_tmpScaleLabel);
            final int _tmpValue;
            _tmpValue = _cursor.getInt(_cursorIndexOfValue);
            _item.setValue(_tmpValue);
            final String _tmpUserUUID;
            _tmpUserUUID = _cursor.getString(_cursorIndexOfUserUUID);
            _item.setUserUUID(_tmpUserUUID);
            final String _tmpTreatmentCode;
            _tmpTreatmentCode = _cursor.getString(_cursorIndexOfTreatmentCode);
            _item.setTreatmentCode(_tmpTreatmentCode);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item.setCreatedAt(_tmpCreatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per compute; the statement outlives it for the next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query statement is released only when this holder is garbage collected, because
        // every recompute needs it.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<Register> getLastRegister() {
    // The subquery finds the largest `createdAt`, and the outer query keeps the rows carrying it.
    // On an empty table MAX yields NULL, no row matches, and the LiveData emits null. If several
    // rows share the newest `createdAt`, only the first row the cursor returns is used.
    final String _sql = "SELECT * FROM register WHERE createdAt = (SELECT MAX(createdAt) FROM register)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<Register>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Register compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("register") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfBodyLabel = _cursor.getColumnIndexOrThrow("bodyLabel");
          final int _cursorIndexOfScaleLabel = _cursor.getColumnIndexOrThrow("scaleLabel");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfUserUUID = _cursor.getColumnIndexOrThrow("userUUID");
          final int _cursorIndexOfTreatmentCode = _cursor.getColumnIndexOrThrow("treatmentCode");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
          final Register _result;
          // Reads at most one row; any further rows sharing the same `createdAt` are ignored.
          if(_cursor.moveToFirst()) {
            _result = new Register();
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            _result.setUuid(_tmpUuid);
            final String _tmpBodyLabel;
            _tmpBodyLabel = _cursor.getString(_cursorIndexOfBodyLabel);
            _result.setBodyLabel(_tmpBodyLabel);
            final String _tmpScaleLabel;
            _tmpScaleLabel = _cursor.getString(_cursorIndexOfScaleLabel);
            _result.setScaleLabel(_tmpScaleLabel);
            final int _tmpValue;
            _tmpValue = _cursor.getInt(_cursorIndexOfValue);
            _result.setValue(_tmpValue);
            final String _tmpUserUUID;
            _tmpUserUUID = _cursor.getString(_cursorIndexOfUserUUID);
            _result.setUserUUID(_tmpUserUUID);
            final String _tmpTreatmentCode;
            _tmpTreatmentCode = _cursor.getString(_cursorIndexOfTreatmentCode);
            _result.setTreatmentCode(_tmpTreatmentCode);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _result.setCreatedAt(_tmpCreatedAt);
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
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Runs on the calling thread and returns a snapshot list that does not update afterwards.
   */
  @Override
  public List<Register> getAll() {
    final String _sql = "SELECT * FROM register";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfBodyLabel = _cursor.getColumnIndexOrThrow("bodyLabel");
      final int _cursorIndexOfScaleLabel = _cursor.getColumnIndexOrThrow("scaleLabel");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfUserUUID = _cursor.getColumnIndexOrThrow("userUUID");
      final int _cursorIndexOfTreatmentCode = _cursor.getColumnIndexOrThrow("treatmentCode");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final List<Register> _result = new ArrayList<Register>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Register _item;
        _item = new Register();
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _item.setUuid(_tmpUuid);
        final String _tmpBodyLabel;
        _tmpBodyLabel = _cursor.getString(_cursorIndexOfBodyLabel);
        _item.setBodyLabel(_tmpBodyLabel);
        final String _tmpScaleLabel;
        _tmpScaleLabel = _cursor.getString(_cursorIndexOfScaleLabel);
        _item.setScaleLabel(_tmpScaleLabel);
        final int _tmpValue;
        _tmpValue = _cursor.getInt(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final String _tmpUserUUID;
        _tmpUserUUID = _cursor.getString(_cursorIndexOfUserUUID);
        _item.setUserUUID(_tmpUserUUID);
        final String _tmpTreatmentCode;
        _tmpTreatmentCode = _cursor.getString(_cursorIndexOfTreatmentCode);
        _item.setTreatmentCode(_tmpTreatmentCode);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and then releases the statement, since this statement is used only once.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by uuid and returns null when none matches.
   */
  @Override
  public Register getRegister(String uuid) {
    // The argument is the left operand of LIKE and the stored uuid is the pattern, so ASCII letter
    // case is ignored. Any `%` or `_` inside a stored uuid acts as a wildcard. A null argument
    // makes LIKE yield NULL, so no row is returned. When several rows match, only the first row
    // the cursor returns is used.
    final String _sql = "SELECT * FROM register WHERE ? like uuid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfBodyLabel = _cursor.getColumnIndexOrThrow("bodyLabel");
      final int _cursorIndexOfScaleLabel = _cursor.getColumnIndexOrThrow("scaleLabel");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfUserUUID = _cursor.getColumnIndexOrThrow("userUUID");
      final int _cursorIndexOfTreatmentCode = _cursor.getColumnIndexOrThrow("treatmentCode");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final Register _result;
      if(_cursor.moveToFirst()) {
        _result = new Register();
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _result.setUuid(_tmpUuid);
        final String _tmpBodyLabel;
        _tmpBodyLabel = _cursor.getString(_cursorIndexOfBodyLabel);
        _result.setBodyLabel(_tmpBodyLabel);
        final String _tmpScaleLabel;
        _tmpScaleLabel = _cursor.getString(_cursorIndexOfScaleLabel);
        _result.setScaleLabel(_tmpScaleLabel);
        final int _tmpValue;
        _tmpValue = _cursor.getInt(_cursorIndexOfValue);
        _result.setValue(_tmpValue);
        final String _tmpUserUUID;
        _tmpUserUUID = _cursor.getString(_cursorIndexOfUserUUID);
        _result.setUserUUID(_tmpUserUUID);
        final String _tmpTreatmentCode;
        _tmpTreatmentCode = _cursor.getString(_cursorIndexOfTreatmentCode);
        _result.setTreatmentCode(_tmpTreatmentCode);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(_tmpCreatedAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The argument is bound once here, so every later recompute filters by the same string.
   */
  @Override
  public LiveData<List<Register>> getCurrentPeriodRegisters(String timePeriodString) {
    // instr returns the 1-based position of the argument inside `uuid`, or 0 when it is absent,
    // and WHERE keeps nonzero results. For example, argument "ab" with uuid "xxabyy" gives 3, so
    // that row is kept, while uuid "xyz" gives 0 and is dropped. A null argument makes instr
    // return NULL, so no row is returned.
    final String _sql = "SELECT * FROM register WHERE instr(uuid, ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (timePeriodString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, timePeriodString);
    }
    return new ComputableLiveData<List<Register>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Register> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("register") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfBodyLabel = _cursor.getColumnIndexOrThrow("bodyLabel");
          final int _cursorIndexOfScaleLabel = _cursor.getColumnIndexOrThrow("scaleLabel");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfUserUUID = _cursor.getColumnIndexOrThrow("userUUID");
          final int _cursorIndexOfTreatmentCode = _cursor.getColumnIndexOrThrow("treatmentCode");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
          final List<Register> _result = new ArrayList<Register>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Register _item;
            _item = new Register();
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            _item.setUuid(_tmpUuid);
            final String _tmpBodyLabel;
            _tmpBodyLabel = _cursor.getString(_cursorIndexOfBodyLabel);
            _item.setBodyLabel(_tmpBodyLabel);
            final String _tmpScaleLabel;
            _tmpScaleLabel = _cursor.getString(_cursorIndexOfScaleLabel);
            _item.setScaleLabel(_tmpScaleLabel);
            final int _tmpValue;
            _tmpValue = _cursor.getInt(_cursorIndexOfValue);
            _item.setValue(_tmpValue);
            final String _tmpUserUUID;
            _tmpUserUUID = _cursor.getString(_cursorIndexOfUserUUID);
            _item.setUserUUID(_tmpUserUUID);
            final String _tmpTreatmentCode;
            _tmpTreatmentCode = _cursor.getString(_cursorIndexOfTreatmentCode);
            _item.setTreatmentCode(_tmpTreatmentCode);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item.setCreatedAt(_tmpCreatedAt);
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

  /**
   * Returns every record of the body label that occurs most often, oldest first, and recomputes
   * when the table changes.
   */
  @Override
  public LiveData<List<Register>> getMaxRegisters() {
    // The subquery groups by `bodyLabel`, sorts the groups by size in descending order and keeps
    // one label. For example, labels A, A, B select A, and both A rows come back in ascending
    // `createdAt` order. When two labels have the same count, the one SQLite returns first wins.
    // count(bodyLabel) counts only non-null values, so a NULL label group has a count of 0 and
    // cannot win over a non-null label.
    final String _sql = " SELECT * FROM register WHERE bodyLabel IN "
            + "   (SELECT bodyLabel from register "
            + "    GROUP BY bodyLabel "
            + "    ORDER BY count(bodyLabel) DESC "
            + "   LIMIT 1) "
            + " ORDER BY createdAt";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Register>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Register> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("register") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfBodyLabel = _cursor.getColumnIndexOrThrow("bodyLabel");
          final int _cursorIndexOfScaleLabel = _cursor.getColumnIndexOrThrow("scaleLabel");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfUserUUID = _cursor.getColumnIndexOrThrow("userUUID");
          final int _cursorIndexOfTreatmentCode = _cursor.getColumnIndexOrThrow("treatmentCode");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
          final List<Register> _result = new ArrayList<Register>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Register _item;
            _item = new Register();
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            _item.setUuid(_tmpUuid);
            final String _tmpBodyLabel;
            _tmpBodyLabel = _cursor.getString(_cursorIndexOfBodyLabel);
            _item.setBodyLabel(_tmpBodyLabel);
            final String _tmpScaleLabel;
            _tmpScaleLabel = _cursor.getString(_cursorIndexOfScaleLabel);
            _item.setScaleLabel(_tmpScaleLabel);
            final int _tmpValue;
            _tmpValue = _cursor.getInt(_cursorIndexOfValue);
            _item.setValue(_tmpValue);
            final String _tmpUserUUID;
            _tmpUserUUID = _cursor.getString(_cursorIndexOfUserUUID);
            _item.setUserUUID(_tmpUserUUID);
            final String _tmpTreatmentCode;
            _tmpTreatmentCode = _cursor.getString(_cursorIndexOfTreatmentCode);
            _item.setTreatmentCode(_tmpTreatmentCode);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item.setCreatedAt(_tmpCreatedAt);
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

  /**
   * Both arguments are bound once at call time, and every recompute reuses those bindings.
   */
  @Override
  public LiveData<List<Register>> getBodyLabelRegisters(String bodyLabel, long since) {
    // LIKE matches `bodyLabel` ignoring ASCII letter case, and a `%` or `_` in the argument acts
    // as a wildcard. `createdAt >= since` is inclusive, so a row created exactly at `since` is
    // returned. Results are ordered from oldest to newest.
    final String _sql = "SELECT * FROM register WHERE bodyLabel like ? AND createdAt >= ? ORDER BY createdAt";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (bodyLabel == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bodyLabel);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, since);
    return new ComputableLiveData<List<Register>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Register> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("register") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfBodyLabel = _cursor.getColumnIndexOrThrow("bodyLabel");
          final int _cursorIndexOfScaleLabel = _cursor.getColumnIndexOrThrow("scaleLabel");
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfUserUUID = _cursor.getColumnIndexOrThrow("userUUID");
          final int _cursorIndexOfTreatmentCode = _cursor.getColumnIndexOrThrow("treatmentCode");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
          final List<Register> _result = new ArrayList<Register>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Register _item;
            _item = new Register();
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            _item.setUuid(_tmpUuid);
            final String _tmpBodyLabel;
            _tmpBodyLabel = _cursor.getString(_cursorIndexOfBodyLabel);
            _item.setBodyLabel(_tmpBodyLabel);
            final String _tmpScaleLabel;
            _tmpScaleLabel = _cursor.getString(_cursorIndexOfScaleLabel);
            _item.setScaleLabel(_tmpScaleLabel);
            final int _tmpValue;
            _tmpValue = _cursor.getInt(_cursorIndexOfValue);
            _item.setValue(_tmpValue);
            final String _tmpUserUUID;
            _tmpUserUUID = _cursor.getString(_cursorIndexOfUserUUID);
            _item.setUserUUID(_tmpUserUUID);
            final String _tmpTreatmentCode;
            _tmpTreatmentCode = _cursor.getString(_cursorIndexOfTreatmentCode);
            _item.setTreatmentCode(_tmpTreatmentCode);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item.setCreatedAt(_tmpCreatedAt);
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
