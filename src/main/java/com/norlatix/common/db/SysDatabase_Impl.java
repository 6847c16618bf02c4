/*
 * Database class for schema version 1 with a single HttpLogBean table. It builds the open helper
 * whose delegate creates, drops, validates and opens that table, registers the table with the
 * invalidation tracker, and hands out one lazily made SysDao_Impl. Creation, the identity check
 * and migrations all run through RoomOpenHelper, which calls the delegate methods.
 */
package com.norlatix.common.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SysDatabase_Impl extends SysDatabase {
  // volatile, so a dao published inside the synchronized block is seen fully built by threads that
  // skip the lock.
  private volatile SysDao _sysDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version that RoomOpenHelper compares with the file's version to decide
    // between create and migrate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HttpLogBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message` TEXT NOT NULL, `time` INTEGER NOT NULL)");
        // The master table stores the identity string that is also passed to RoomOpenHelper, which
        // compares the two on open to spot a schema change.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ed622a34ea67c9b3d1c1aed2ca155ebd')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room rebuilds the schema destructively; only HttpLogBean is dropped.
        _db.execSQL("DROP TABLE IF EXISTS `HttpLogBean`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added when the database was built, and it may be null.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised, since the tracker works on the open
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsHttpLogBean = new HashMap<String, TableInfo.Column>(3);
        // The fourth argument is the primary-key position: 1 for id, and 0 for columns outside the
        // key.
        _columnsHttpLogBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHttpLogBean.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHttpLogBean.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHttpLogBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHttpLogBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHttpLogBean = new TableInfo("HttpLogBean", _columnsHttpLogBean, _foreignKeysHttpLogBean, _indicesHttpLogBean);
        final TableInfo _existingHttpLogBean = TableInfo.read(_db, "HttpLogBean");
        // Any difference in column name, type, NOT NULL or key position, such as a nullable time
        // column in the file, fails validation with both table descriptions in the message.
        if (! _infoHttpLogBean.equals(_existingHttpLogBean)) {
          return new RoomOpenHelper.ValidationResult(false, "HttpLogBean(com.norlatix.common.db.HttpLogBean).\n"
                  + " Expected:\n" + _infoHttpLogBean + "\n"
                  + " Found:\n" + _existingHttpLogBean);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ed622a34ea67c9b3d1c1aed2ca155ebd", "dcae67ab070f7c5d765870ffadffc9f7");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views; only HttpLogBean is observed, which is what lets the
    // LiveData from getHttpLog refresh.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "HttpLogBean");
  }

  @Override
  public void clearAllTables() {
    // The method blocks on disk work, so it is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `HttpLogBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint and VACUUM shrink the file; VACUUM cannot
      // run inside a transaction, so it is skipped while an outer one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SysDao sysDao() {
    // Double-checked locking: the lock is taken only until the first dao exists, and every caller
    // then shares that one instance.
    if (_sysDao != null) {
      return _sysDao;
    } else {
      synchronized(this) {
        if(_sysDao == null) {
          _sysDao = new SysDao_Impl(this);
        }
        return _sysDao;
      }
    }
  }
}
