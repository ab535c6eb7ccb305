/*
 * Concrete Room database for StatisticsDataBase. createOpenHelper() supplies the schema steps that
 * RoomOpenHelper runs when the file is created, opened or migrated. It also supplies a check that
 * the existing LocalCache table matches the expected columns. clearAllTables() empties the table,
 * and localCacheDao() hands out one lazily created DAO per database instance.
 */
package com.ixnobex.feature.statistics.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class StatisticsDataBase_Impl extends StatisticsDataBase {
  public volatile LocalCacheDao _localCacheDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate version 1 must match the version in the @Database annotation. The first hash
    // string is the one written into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // time_index is the INTEGER primary key and is NOT NULL; data_json is nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalCache` (`time_index` INTEGER NOT NULL, `data_json` TEXT, PRIMARY KEY(`time_index`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ece8f50b9438d5e72cc20779d4100510\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `LocalCache`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set up before user callbacks, so those
        // callbacks already see a usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // The expected shape has time_index as an INTEGER not-null column at primary-key position
        // 1, and data_json as a nullable TEXT column, with no foreign keys or indices. Any
        // difference from the table on disk throws, naming both shapes.
        final HashMap<String, TableInfo.Column> _columnsLocalCache = new HashMap<String, TableInfo.Column>(2);
        _columnsLocalCache.put("time_index", new TableInfo.Column("time_index", "INTEGER", true, 1));
        _columnsLocalCache.put("data_json", new TableInfo.Column("data_json", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalCache = new TableInfo("LocalCache", _columnsLocalCache, _foreignKeysLocalCache, _indicesLocalCache);
        final TableInfo _existingLocalCache = TableInfo.read(_db, "LocalCache");
        if (! _infoLocalCache.equals(_existingLocalCache)) {
          throw new IllegalStateException("Migration didn't properly handle LocalCache(com.ixnobex.feature.statistics.db.LocalCache).\n"
                  + " Expected:\n" + _infoLocalCache + "\n"
                  + " Found:\n" + _existingLocalCache);
        }
      }
    }, "ece8f50b9438d5e72cc20779d4100510", "061a5519d328963d8ea54243f9c79710");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Tracks LocalCache so that observers learn when rows change.
    return new InvalidationTracker(this, "LocalCache");
  }

  @Override
  public void clearAllTables() {
    // Fails fast on the main thread because deleting every row and vacuuming can take a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LocalCache`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint and the VACUUM run after the transaction ends. VACUUM is skipped when
      // the connection is still inside an outer transaction, since SQLite cannot vacuum inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LocalCacheDao localCacheDao() {
    // Double-checked locking on a volatile field: the fast path needs no lock, and the
    // synchronized block makes sure only one DAO is ever created.
    if (_localCacheDao != null) {
      return _localCacheDao;
    } else {
      synchronized(this) {
        if(_localCacheDao == null) {
          _localCacheDao = new LocalCacheDao_Impl(this);
        }
        return _localCacheDao;
      }
    }
  }
}
