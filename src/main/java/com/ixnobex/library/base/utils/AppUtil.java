/*
 * Builds an AppEntity for this app, filling only appVer, with the versionCode from DeviceUtil (0
 * when unreadable).
 */
package com.ixnobex.library.base.utils;

import android.content.Context;

import com.ixnobex.library.base.entity.AppEntity;

public class AppUtil {

    /**
     * Facts about this app's own apk.
     */
    public static AppEntity getApkEntity(Context context) {
        AppEntity entity = new AppEntity();
        entity.appVer = DeviceUtil.getVersionCode(context);
        return entity;
    }
}
