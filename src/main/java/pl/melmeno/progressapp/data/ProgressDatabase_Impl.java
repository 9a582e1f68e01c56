/*
 * Implements the app's Room database over four tables: entry, progress, WebEntity and WebProgress.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops, opens and validates those
 * tables at schema version 4, and hands the resulting callback to the configured SQLite helper
 * factory. createInvalidationTracker watches the same four tables, and clearAllTables empties them
 * in one transaction. Each DAO accessor lazily builds a single implementation bound to this
 * database and caches it in a volatile field under double-checked locking. Any change to a table's
 * columns must be made in createAllTables, validateMigration and the identity hash together.
 */
package pl.melmeno.progressapp.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

import pl.melmeno.progressapp.data.dao.EntryDao;
import pl.melmeno.progressapp.data.dao.EntryDao_Impl;
import pl.melmeno.progressapp.data.dao.ProgressCountDao;
import pl.melmeno.progressapp.data.dao.ProgressCountDao_Impl;
import pl.melmeno.progressapp.data.dao.ProgressDao;
import pl.melmeno.progressapp.data.dao.ProgressDao_Impl;
import pl.melmeno.progressapp.data.dao.WebEntityDao;
import pl.melmeno.progressapp.data.dao.WebEntityDao_Impl;
import pl.melmeno.progressapp.data.dao.WebProgressDao;
import pl.melmeno.progressapp.data.dao.WebProgressDao_Impl;
import pl.melmeno.progressapp.data.dao.WebProgressWithIdsDao;
import pl.melmeno.progressapp.data.dao.WebProgressWithIdsDao_Impl;

public class ProgressDatabase_Impl extends ProgressDatabase {
  /**
   * Volatile so that the unlocked first read in the accessor only sees a fully constructed DAO
   * published by another thread, never a half-built one.
   */
  private volatile EntryDao _entryDao;

  private volatile ProgressCountDao _progressCountDao;

  private volatile WebEntityDao _webEntityDao;

  private volatile WebProgressDao _webProgressDao;

  private volatile WebProgressWithIdsDao _webProgressWithIdsDao;

  private volatile ProgressDao _progressDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 4. The first string after it is the identity hash, which
    // matches the value written into room_master_table by createAllTables. The second is passed as
    // the legacy hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // progressId is a plain INTEGER with no foreign key, so deleting a progress row leaves its
        // entry rows in place unless DAO code removes them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `entry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `count` INTEGER NOT NULL, `date` INTEGER NOT NULL, `progressId` INTEGER NOT NULL)");
        // The column list, types and NOT NULL flags here must match _columnsProgress in
        // validateMigration exactly, or opening after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `progress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `maxValue` INTEGER NOT NULL, `color` INTEGER NOT NULL, `background_color` INTEGER NOT NULL, `style` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WebEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `progress_id` INTEGER NOT NULL, `web_progress_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WebProgress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `color` INTEGER NOT NULL)");
        // room_master_table is kept outside the four data tables. It holds a single row whose
        // identity_hash records which schema the file was built with.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 overwrites the existing row rather than adding one,
        // so the table never holds more than that one hash row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"bc05c1426a4a8233a3fdd485833c66fb\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the four data tables. room_master_table survives and is rewritten when
        // createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `entry`");
        _db.execSQL("DROP TABLE IF EXISTS `progress`");
        _db.execSQL("DROP TABLE IF EXISTS `WebEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `WebProgress`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no database callbacks were registered, so the loop is skipped.
        // Callbacks run in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the invalidation tracker is set up and before user onOpen
        // callbacks run, so both can already use this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected TableInfo for each table and compares it with what TableInfo.read
        // finds on disk. Each Column takes name, type, notNull and primary-key position: id is
        // (false, 1), the only key column, and every other column is (true, 0).
        final HashMap<String, TableInfo.Column> _columnsEntry = new HashMap<String, TableInfo.Column>(4);
        _columnsEntry.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsEntry.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsEntry.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsEntry.put("progressId", new TableInfo.Column("progressId", "INTEGER", true, 0));
        // Empty sets mean no foreign keys or indices are expected. Adding an index to the table
        // without adding it here makes equals fail and the open throw.
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEntry = new TableInfo("entry", _columnsEntry, _foreignKeysEntry, _indicesEntry);
        final TableInfo _existingEntry = TableInfo.read(_db, "entry");
        // A mismatch aborts the open with both the expected and the found layouts in the message,
        // which shows the exact column that differs.
        if (! _infoEntry.equals(_existingEntry)) {
          throw new IllegalStateException("Migration didn't properly handle entry(pl.melmeno.progressapp.data.model.db.Entry).\n"
                  + " Expected:\n" + _infoEntry + "\n"
                  + " Found:\n" + _existingEntry);
        }
        // Initial capacity 8 matches the eight progress columns created in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsProgress = new HashMap<String, TableInfo.Column>(8);
        _columnsProgress.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsProgress.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsProgress.put("maxValue", new TableInfo.Column("maxValue", "INTEGER", true, 0));
        _columnsProgress.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
        _columnsProgress.put("background_color", new TableInfo.Column("background_color", "INTEGER", true, 0));
        _columnsProgress.put("style", new TableInfo.Column("style", "INTEGER", true, 0));
        _columnsProgress.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsProgress.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProgress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProgress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProgress = new TableInfo("progress", _columnsProgress, _foreignKeysProgress, _indicesProgress);
        final TableInfo _existingProgress = TableInfo.read(_db, "progress");
        if (! _infoProgress.equals(_existingProgress)) {
          throw new IllegalStateException("Migration didn't properly handle progress(pl.melmeno.progressapp.data.model.db.Progress).\n"
                  + " Expected:\n" + _infoProgress + "\n"
                  + " Found:\n" + _existingProgress);
        }
        // WebEntity links progress_id to web_progress_id with plain integer columns. No foreign
        // keys or indices are checked for it either.
        final HashMap<String, TableInfo.Column> _columnsWebEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsWebEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsWebEntity.put("progress_id", new TableInfo.Column("progress_id", "INTEGER", true, 0));
        _columnsWebEntity.put("web_progress_id", new TableInfo.Column("web_progress_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWebEntity = new TableInfo("WebEntity", _columnsWebEntity, _foreignKeysWebEntity, _indicesWebEntity);
        final TableInfo _existingWebEntity = TableInfo.read(_db, "WebEntity");
        if (! _infoWebEntity.equals(_existingWebEntity)) {
          throw new IllegalStateException("Migration didn't properly handle WebEntity(pl.melmeno.progressapp.data.model.db.WebEntity).\n"
                  + " Expected:\n" + _infoWebEntity + "\n"
                  + " Found:\n" + _existingWebEntity);
        }
        // Like the others, WebProgress is checked last-to-first nowhere: tables are validated in
        // this fixed order, and the first mismatch stops the check.
        final HashMap<String, TableInfo.Column> _columnsWebProgress = new HashMap<String, TableInfo.Column>(3);
        _columnsWebProgress.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsWebProgress.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsWebProgress.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebProgress = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebProgress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWebProgress = new TableInfo("WebProgress", _columnsWebProgress, _foreignKeysWebProgress, _indicesWebProgress);
        final TableInfo _existingWebProgress = TableInfo.read(_db, "WebProgress");
        if (! _infoWebProgress.equals(_existingWebProgress)) {
          throw new IllegalStateException("Migration didn't properly handle WebProgress(pl.melmeno.progressapp.data.model.db.WebProgress).\n"
                  + " Expected:\n" + _infoWebProgress + "\n"
                  + " Found:\n" + _existingWebProgress);
        }
      }
    }, "bc05c1426a4a8233a3fdd485833c66fb", "c986a31c0bc4384b4f0a0cbf48833515");
    // The SQLite helper gets the context and file name from the Room configuration, plus the
    // RoomOpenHelper callback, so create, upgrade and open events reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the SQLite implementation behind the helper is
    // chosen by whoever built the configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables created above. Observers subscribed to any other name
    // would not be tracked.
    return new InvalidationTracker(this, "entry","progress","WebEntity","WebProgress");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming are blocking, so the base check keeps this call off the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four DELETEs run in one transaction: either every table is emptied or, if one fails,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `entry`");
      _db.execSQL("DELETE FROM `progress`");
      _db.execSQL("DELETE FROM `WebEntity`");
      _db.execSQL("DELETE FROM `WebProgress`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs even when a DELETE throws. endTransaction then rolls back, because
      // setTransactionSuccessful was never reached.
      super.endTransaction();
      // Forces a full WAL checkpoint and closes the returned cursor right away, since only the
      // side effect of the query is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When the caller already holds an outer
      // transaction, the vacuum is skipped instead of failing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public EntryDao entryDao() {
    // The fast path reads the volatile field without locking. Only a null result falls through to
    // the synchronized block.
    if (_entryDao != null) {
      return _entryDao;
    } else {
      synchronized(this) {
        // The second null check inside the lock stops two racing threads from each creating an
        // EntryDao_Impl. The loser returns the instance the winner stored.
        if(_entryDao == null) {
          _entryDao = new EntryDao_Impl(this);
        }
        return _entryDao;
      }
    }
  }

  @Override
  public ProgressCountDao progressCountDao() {
    if (_progressCountDao != null) {
      return _progressCountDao;
    } else {
      synchronized(this) {
        // Same double-checked pattern as entryDao. Every accessor locks on this same database
        // object, so first calls to different DAOs serialize briefly.
        if(_progressCountDao == null) {
          _progressCountDao = new ProgressCountDao_Impl(this);
        }
        return _progressCountDao;
      }
    }
  }

  @Override
  public WebEntityDao webEntityDao() {
    if (_webEntityDao != null) {
      return _webEntityDao;
    } else {
      synchronized(this) {
        // Each DAO implementation is given this database, so all DAOs share its open helper and
        // invalidation tracker.
        if(_webEntityDao == null) {
          _webEntityDao = new WebEntityDao_Impl(this);
        }
        return _webEntityDao;
      }
    }
  }

  @Override
  public WebProgressDao webProgressDao() {
    if (_webProgressDao != null) {
      return _webProgressDao;
    } else {
      synchronized(this) {
        // Once set, the field is never cleared, so every later call returns the same
        // WebProgressDao_Impl.
        if(_webProgressDao == null) {
          _webProgressDao = new WebProgressDao_Impl(this);
        }
        return _webProgressDao;
      }
    }
  }

  @Override
  public WebProgressWithIdsDao webProgressWithIdsDao() {
    if (_webProgressWithIdsDao != null) {
      return _webProgressWithIdsDao;
    } else {
      synchronized(this) {
        // The synchronized block returns the field's value after the check rather than a local
        // copy, which is the instance another thread may have stored.
        if(_webProgressWithIdsDao == null) {
          _webProgressWithIdsDao = new WebProgressWithIdsDao_Impl(this);
        }
        return _webProgressWithIdsDao;
      }
    }
  }

  @Override
  public ProgressDao progressDao() {
    if (_progressDao != null) {
      return _progressDao;
    } else {
      synchronized(this) {
        // Same lazy, at-most-once construction as the other five accessors.
        if(_progressDao == null) {
          _progressDao = new ProgressDao_Impl(this);
        }
        return _progressDao;
      }
    }
  }
}
