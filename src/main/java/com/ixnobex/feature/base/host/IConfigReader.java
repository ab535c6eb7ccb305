package com.ixnobex.feature.base.host;

/**
 * Typed reads of one remote config function; a missing key gives the default.
 */
public interface IConfigReader {
    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    double getDouble(String key, double defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    String getString(String key, String defaultValue);
}
