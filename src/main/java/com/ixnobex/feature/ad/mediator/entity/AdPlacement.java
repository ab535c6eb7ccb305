package com.ixnobex.feature.ad.mediator.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad placement of the mediation config. parallelCount above 1 loads that many entries at once
 * (AdLoaderParallel), waiting up to waitTime ms for a higher-priority entry before reporting a
 * lower one.
 */
public class AdPlacement implements Cloneable {
    public String id;
    public String format;
    public int parallelCount;
    public int waitTime;
    public List<AdRequest> adRequests = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getFormat() {
        return format;
    }

    public int getParallelCount() {
        return parallelCount;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public List<AdRequest> getAdRequests() {
        return adRequests;
    }

    /**
     * The copy has its own request list holding the same entries.
     */
    @Override
    public AdPlacement clone() {
        try {
            AdPlacement copy = (AdPlacement) super.clone();
            copy.adRequests = adRequests == null ? new ArrayList<AdRequest>() : new ArrayList<>(adRequests);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
