/*
 * Exposes a channel, accepts an install string to dispatch, and has a nested Builder that creates
 * instances from an install string.
 */
package com.ixnobex.feature.channel.reader;

public interface ISPAppsFlyer {

    String KEY_AF_FIRST_ITEM = "key_af_first_item";

    String getChannel();

    void dispatch(String install);

     /**
     * build ISPAppsFlyer.
     */
    interface Builder{
        ISPAppsFlyer newInstance(String install);
    }
}
