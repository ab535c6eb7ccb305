package com.ixnobex.library.base.entity;

/**
 * Facts about the app's apk, see AppUtil.getApkEntity.
 */
public class AppEntity {
    /**
     * The apk's versionCode.
     */
    public long appVer;
}
