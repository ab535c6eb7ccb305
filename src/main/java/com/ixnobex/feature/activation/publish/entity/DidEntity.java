package com.ixnobex.feature.activation.publish.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The device id the activation server hands out, with its AB slot and times (milliseconds). It is
 * the "data" of the get_did2 and install2 replies; the JSON names are the keys the app stores
 * these values under (activation Constants).
 */
public class DidEntity {
    @SerializedName("did")
    public String did;
    @SerializedName("did_gen_time")
    public long genTime;
    @SerializedName("abslot")
    public String abslot;
    @SerializedName("insttime")
    public long installTime;

    public DidEntity(String did, long genTime, String abslot, long installTime) {
        this.did = did;
        this.genTime = genTime;
        this.abslot = abslot;
        this.installTime = installTime;
    }

    public String getDid() {
        return did;
    }

    public long getGenTime() {
        return genTime;
    }

    public String getAbslot() {
        return abslot;
    }

    public long getInstallTime() {
        return installTime;
    }
}
