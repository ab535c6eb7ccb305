/*
 * Room database holding the LocalCache table, stored in the file statistics.db at schema version
 * 1. getInstance() returns one shared instance, built lazily through InnerClass. Building it calls
 * ConfigHolder.getApplicationContext(), so the ConfigHolder singleton is created first if needed.
 * The builder does not allow main-thread queries, so Room rejects DAO calls made on the main
 * thread.
 */
package com.ixnobex.feature.statistics.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ixnobex.feature.statistics.ConfigHolder;

@Database(entities = {LocalCache.class}, version = 1)
public abstract class StatisticsDataBase extends RoomDatabase {
    public abstract LocalCacheDao localCacheDao();

    public static StatisticsDataBase getInstance() {
        return InnerClass.dataBase;
    }

    public static final class InnerClass {
        public static StatisticsDataBase dataBase =
                Room.databaseBuilder(ConfigHolder.getApplicationContext(), StatisticsDataBase.class, "statistics.db")
                        .build();
    }
}
