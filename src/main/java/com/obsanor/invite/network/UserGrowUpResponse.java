package com.obsanor.invite.network;

import com.google.gson.annotations.SerializedName;
import com.obsanor.invite.model.InviteRankingItem;
import com.obsanor.network.base.BaseVMResponse;

import java.util.List;

/**
 * 排行榜返回: the top list of the asked rank type and the current user's own entry.
 */
public class UserGrowUpResponse extends BaseVMResponse {

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("top")
        public List<InviteRankingItem> top;
        @SerializedName("current_user")
        public InviteRankingItem current_user;
    }
}
