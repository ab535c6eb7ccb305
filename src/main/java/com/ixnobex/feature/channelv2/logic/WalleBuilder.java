/*
 * Service-provider factory that builds a Walle for the given APK path; Walle reads and caches the
 * channel data at once.
 */
package com.ixnobex.feature.channelv2.logic;

import com.ixnobex.feature.channel.reader.ISPWalle;

import io.github.prototypez.appjoint.core.ServiceProvider;

@ServiceProvider
public class WalleBuilder implements ISPWalle.Builder {

    @Override
    public ISPWalle newInstance(String apkPath) {
        return new Walle(apkPath);
    }
}
