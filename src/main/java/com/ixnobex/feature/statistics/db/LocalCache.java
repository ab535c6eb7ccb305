/*
 * One cached statistics record stored in the LocalCache table. It holds a JSON payload, which may
 * be null, keyed by timeIndex.
 */
package com.ixnobex.feature.statistics.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class LocalCache {
    /**
     * Primary key, so two records with the same timeIndex cannot coexist; the DAO's insert
     * replaces the older one.
     */
    @PrimaryKey
    @ColumnInfo(name = "time_index")
    public long timeIndex;

    @ColumnInfo(name = "data_json")
    public String dataJson;

    public String getDataJson() {
        return dataJson;
    }

    public long getTimeIndex() {
        return timeIndex;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public void setTimeIndex(long timeIndex) {
        this.timeIndex = timeIndex;
    }
}
