package com.ixnobex.feature.base.host;

/**
 * Gives a reader for the remote config function functionKey in section sectionKey.
 */
public interface ISPRemoteConfig {
    IConfigReader getRemoteConfig(String sectionKey, String functionKey);
}
