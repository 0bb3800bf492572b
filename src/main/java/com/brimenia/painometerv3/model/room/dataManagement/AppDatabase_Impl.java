/*
 * Implements AppDatabase. Its open helper creates the four tables with the columns the entities
 * map to, stamps Room's master table with IDENTITY_HASH, and turns foreign keys on each time the
 * file opens. Each DAO accessor creates its DAO lazily once and then shares it. clearAllTables
 * empties every table in one transaction.
 */
package com.brimenia.painometerv3.model.room.dataManagement;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.brimenia.painometerv3.model.room.daos.BodyDao;
import com.brimenia.painometerv3.model.room.daos.BodyDao_Impl;
import com.brimenia.painometerv3.model.room.daos.RegisterDao;
import com.brimenia.painometerv3.model.room.daos.RegisterDao_Impl;
import com.brimenia.painometerv3.model.room.daos.ScaleDao;
import com.brimenia.painometerv3.model.room.daos.ScaleDao_Impl;
import com.brimenia.painometerv3.model.room.daos.UserDao;
import com.brimenia.painometerv3.model.room.daos.UserDao_Impl;

/**
 * Written by hand in the style Room generates, as the annotation processor is not used.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Stored in the room master table when the tables are created, and passed to RoomOpenHelper as
   * both the identity hash and the legacy hash that the stored value is checked against on open.
   */
  private static final String IDENTITY_HASH = "painometerv3-1";

  private volatile RegisterDao _registerDao;

  private volatile BodyDao _bodyDao;

  private volatile ScaleDao _scaleDao;

  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names follow the entity fields. Booleans are stored as INTEGER 0 or 1, and the
        // NOT NULL columns are the @NonNull keys and the primitive fields.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `register` (`uuid` TEXT NOT NULL, `bodyLabel` TEXT NOT NULL, `scaleLabel` TEXT NOT NULL, `value` INTEGER NOT NULL, `userUUID` TEXT NOT NULL, `treatmentCode` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`bodyLabel`) REFERENCES `body`(`label`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Indexes the foreign-key column, so finding a body's registers does not scan the whole
        // register table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `bodyLabel_index` ON `register` (`bodyLabel`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `body` (`label` TEXT NOT NULL, PRIMARY KEY(`label`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scale` (`label` TEXT NOT NULL, `ratio` INTEGER NOT NULL, `current` INTEGER NOT NULL, PRIMARY KEY(`label`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`UUID` TEXT NOT NULL, `email` TEXT, `userKey` TEXT, `isAdmin` INTEGER NOT NULL, `isEditorUser` INTEGER NOT NULL, `isSupervisor` INTEGER NOT NULL, `logoutForced` INTEGER NOT NULL, PRIMARY KEY(`UUID`))");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `register`");
        _db.execSQL("DROP TABLE IF EXISTS `body`");
        _db.execSQL("DROP TABLE IF EXISTS `scale`");
        _db.execSQL("DROP TABLE IF EXISTS `user`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Hands the opened database to RoomDatabase before invalidation tracking starts on it.
        mDatabase = _db;
        // register.bodyLabel references body.label
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Lets observed queries rerun when one of the tables named in createInvalidationTracker
        // changes.
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // Opens the file named in the configuration through the factory the builder chose, with the
    // callback above driving create and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The names must match the CREATE TABLE statements, or changes to that table will not reach
    // observers.
    return new InvalidationTracker(this, "register", "body", "scale", "user");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the deletes below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign keys are checked only at commit, so the delete order matters only for the final
      // state, which is empty everywhere.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `register`");
      _db.execSQL("DELETE FROM `body`");
      _db.execSQL("DELETE FROM `scale`");
      _db.execSQL("DELETE FROM `user`");
      // Without this call, endTransaction rolls every delete back, as it also does when one of
      // them throws.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public RegisterDao registerDao() {
    // Double-checked locking: the volatile read skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from building two DAOs.
    if (_registerDao != null) {
      return _registerDao;
    }
    synchronized (this) {
      if (_registerDao == null) {
        _registerDao = new RegisterDao_Impl(this);
      }
      return _registerDao;
    }
  }

  @Override
  public BodyDao bodyDao() {
    if (_bodyDao != null) {
      return _bodyDao;
    }
    synchronized (this) {
      if (_bodyDao == null) {
        _bodyDao = new BodyDao_Impl(this);
      }
      return _bodyDao;
    }
  }

  @Override
  public ScaleDao scaleDao() {
    if (_scaleDao != null) {
      return _scaleDao;
    }
    synchronized (this) {
      if (_scaleDao == null) {
        _scaleDao = new ScaleDao_Impl(this);
      }
      return _scaleDao;
    }
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    }
    synchronized (this) {
      if (_userDao == null) {
        _userDao = new UserDao_Impl(this);
      }
      return _userDao;
    }
  }
}
