/*
 * Service-provider factory that builds a new AppsFlyerImpl for each dev key; the SDK starts during
 * construction.
 */
package com.ixnobex.feature.channelv2.logic;

import com.ixnobex.feature.channel.reader.ISPAppsFlyer;

import io.github.prototypez.appjoint.core.ServiceProvider;

@ServiceProvider
public class AppsFlyerBuilder implements ISPAppsFlyer.Builder {

    @Override
    public ISPAppsFlyer newInstance(String devKey) {
        return new AppsFlyerImpl(devKey);
    }
}
