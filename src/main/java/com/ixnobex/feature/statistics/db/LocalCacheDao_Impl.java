/*
 * Runs the SQL behind LocalCacheDao against the given RoomDatabase. The writes run inside a
 * transaction, and the reads map each cursor row into a new LocalCache by looking up the
 * time_index and data_json columns by name. Failure handling differs by method: insertOrUpdate,
 * deleteHistoryByTimeIndex and getFirst catch any Throwable and return a neutral value, while
 * delete, getAll and getDataByCount let exceptions reach the caller.
 */
package com.ixnobex.feature.statistics.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class LocalCacheDao_Impl implements LocalCacheDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfLocalCache;

  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocalCache;

  public final SharedSQLiteStatement __preparedStmtOfDeleteHistoryByTimeIndex;

  public LocalCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds timeIndex to the first placeholder and dataJson to the second, using NULL when the
    // JSON is null, since the column allows it.
    this.__insertionAdapterOfLocalCache = new EntityInsertionAdapter<LocalCache>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `LocalCache`(`time_index`,`data_json`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalCache value) {
        stmt.bindLong(1, value.getTimeIndex());
        if (value.getDataJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDataJson());
        }
      }
    };
    // Deletes by primary key only, so the dataJson of the passed object is ignored.
    this.__deletionAdapterOfLocalCache = new EntityDeletionOrUpdateAdapter<LocalCache>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LocalCache` WHERE `time_index` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalCache value) {
        stmt.bindLong(1, value.getTimeIndex());
      }
    };
    // One compiled statement shared across calls; each use must acquire it and release it again.
    this.__preparedStmtOfDeleteHistoryByTimeIndex = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LocalCache WHERE time_index <= ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdate(LocalCache localCache) {
    try {
      this.__db.beginTransaction();
      try {
        __insertionAdapterOfLocalCache.insert(localCache);
        this.__db.setTransactionSuccessful();
      } finally {
        this.__db.endTransaction();
      }
    } catch (Throwable ignored) {
    }
  }

  @Override
  public void delete(LocalCache localCache) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLocalCache.handle(localCache);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteHistoryByTimeIndex(long timeIndex) {
    try {
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistoryByTimeIndex.acquire();
      __db.beginTransaction();
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timeIndex);
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
        __preparedStmtOfDeleteHistoryByTimeIndex.release(_stmt);
      }
    } catch (Throwable e) {
      return 0;
    }
  }

  @Override
  public List<LocalCache> getAll() {
    // No transaction is used; the cursor is closed and the query object returned to its pool in
    // finally, even when mapping fails.
    final String _sql = "SELECT * FROM LocalCache ORDER BY time_index ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once, before the loop, and reused for every row.
      final int _cursorIndexOfTimeIndex = _cursor.getColumnIndexOrThrow("time_index");
      final int _cursorIndexOfDataJson = _cursor.getColumnIndexOrThrow("data_json");
      final List<LocalCache> _result = new ArrayList<LocalCache>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalCache _item;
        _item = new LocalCache();
        final long _tmpTimeIndex;
        _tmpTimeIndex = _cursor.getLong(_cursorIndexOfTimeIndex);
        _item.setTimeIndex(_tmpTimeIndex);
        final String _tmpDataJson;
        _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
        _item.setDataJson(_tmpDataJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LocalCache getFirst() {
    try {
      final String _sql = "SELECT * FROM LocalCache ORDER BY time_index ASC LIMIT 1";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      final Cursor _cursor = __db.query(_statement);
      try {
        final int _cursorIndexOfTimeIndex = _cursor.getColumnIndexOrThrow("time_index");
        final int _cursorIndexOfDataJson = _cursor.getColumnIndexOrThrow("data_json");
        final LocalCache _result;
        if(_cursor.moveToFirst()) {
          _result = new LocalCache();
          final long _tmpTimeIndex;
          _tmpTimeIndex = _cursor.getLong(_cursorIndexOfTimeIndex);
          _result.setTimeIndex(_tmpTimeIndex);
          final String _tmpDataJson;
          _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
          _result.setDataJson(_tmpDataJson);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    }  catch (Throwable ignored) {
      return null;
    }
  }

  @Override
  public List<LocalCache> getDataByCount(int count) {
    // The count is bound as a parameter. A count of 0 yields an empty list, and in SQLite a
    // negative LIMIT means no upper bound, so it returns every row.
    final String _sql = "SELECT * FROM LocalCache ORDER BY time_index ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTimeIndex = _cursor.getColumnIndexOrThrow("time_index");
      final int _cursorIndexOfDataJson = _cursor.getColumnIndexOrThrow("data_json");
      final List<LocalCache> _result = new ArrayList<LocalCache>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalCache _item;
        _item = new LocalCache();
        final long _tmpTimeIndex;
        _tmpTimeIndex = _cursor.getLong(_cursorIndexOfTimeIndex);
        _item.setTimeIndex(_tmpTimeIndex);
        final String _tmpDataJson;
        _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
        _item.setDataJson(_tmpDataJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
