/*
 * Database operations on LocalCache that treat it as a queue ordered by time_index. The select
 * queries all return rows oldest first, so a batch read and then a delete up to the last index
 * read removes exactly that batch.
 */
package com.ixnobex.feature.statistics.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 *
 * @Dao 必须是接口或抽象类
 */
@Dao
public interface LocalCacheDao {
    /**
     * Inclusive bound; returns the number of rows removed.
     */
    @Query("DELETE FROM LocalCache WHERE time_index <= :timeIndex")
    int deleteHistoryByTimeIndex(long timeIndex);

    @Query("SELECT * FROM LocalCache ORDER BY time_index ASC")
    List<LocalCache> getAll();

    @Query("SELECT * FROM LocalCache ORDER BY time_index ASC LIMIT 1")
    LocalCache getFirst();

    /**
     * Reads the oldest count rows, or fewer if the table holds less.
     */
    @Query("SELECT * FROM LocalCache ORDER BY time_index ASC LIMIT :count")
    List<LocalCache> getDataByCount(int count);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(LocalCache localCache);

    @Delete
    void delete(LocalCache localCache);
}
