package com.obsanor.base.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the phone's internal storage (ROM) and of the external storage (SD card).
 */
public class SDCardManager {

    /**
     * Bytes available to the app on the internal data partition.
     */
    public static long getRomAvailableSize() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /**
     * Bytes available to the app on the external storage; throws when it is not accessible.
     */
    public static long getSDAvailableSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }
}
