package com.ixnobex.feature.ad.mediator.entity;

import com.ixnobex.feature.ad.mediator.publish.adapter.AdRequestInfo;

/**
 * One network entry of a placement in the mediation config: the unit id, count and ext JSON it
 * shares with AdRequestInfo ("unitid", "count", "extra"), plus the network ("platform") and its
 * place in the waterfall ("priority", lower goes first).
 */
public class AdRequest extends AdRequestInfo implements Comparable<AdRequest> {
    public String platform;
    public int priority;

    public String getPlatform() {
        return platform;
    }

    public String getExt() {
        return extra;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(AdRequest other) {
        return Integer.compare(priority, other.priority);
    }
}
