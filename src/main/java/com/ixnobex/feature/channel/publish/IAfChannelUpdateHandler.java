package com.ixnobex.feature.channel.publish;

/**
 * Receives the new AF channel value as a single install string.
 */
public interface IAfChannelUpdateHandler {
    /**
     * 当AF channel需要更新时会被调用
     *
     * @param install the af channel
     */
    void onAfChannelUpdate(String install);
}
