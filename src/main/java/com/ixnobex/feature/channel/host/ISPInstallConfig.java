package com.ixnobex.feature.channel.host;

import android.content.Context;

/**
 * Host switches deciding which install sources the reader builds and queries; getApkPath tolerates
 * a null context.
 */
public interface ISPInstallConfig {
    boolean enableGpReferrer();

    // an empty value means AppsFlyer is not enabled
    String getAppsFlyerKey();

    /**
     * @return a non-empty value is used as the fallback channel, an empty value disables it
     */
    String getDefaultChannel();

    boolean enableWalle();

    boolean enableZipComment();

    boolean enableHuaweiReferrer();

    boolean enableGpInstallReferrer();

    Context getContextCompat();
}
