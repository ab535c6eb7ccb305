package com.ixnobex.feature.ad.mediator.entity;

import java.util.List;

/**
 * The "data" of the mediation config response, also stored as JSON in the "ad_sp" preferences.
 */
public class PlacementListEntity {
    public String versioncode;
    public List<AdPlacement> adPlacements;

    public String getVersioncode() {
        return versioncode;
    }

    public List<AdPlacement> getAdPlacements() {
        return adPlacements;
    }
}
