package com.ixnobex.feature.base.host;

/**
 * Read access to the device's activation data: ids, channel, versions and install times.
 */
public interface ISPActivationDataReader {
    String getSoftwareId();

    String getDid();

    long getDidGenTime();

    String getAndroidId();

    String getGaid();

    String getAbslot();

    String getChannel();

    String getSubChannel();

    String getInstallInfo();

    String getCountry();

    String getIPCountry();

    String getLastVersionName();

    long getInstallTime();

    long getFirstOpenTime();

    boolean isFirstOpen();

    boolean isFirstOpenAfterUpdate();

    String getValue(String key);
}
