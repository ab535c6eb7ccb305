/*
 * Gson model for the detail of one scratch card: a done flag, max, a picture, a list of Icon
 * entries, and a target with its icon.
 */
package com.obsanor.scratch.model

import com.google.gson.annotations.SerializedName

data class ScratchCardDetail(
        @SerializedName("done") val done: Boolean?,
        @SerializedName("max") val max: String?,
        @SerializedName("pic_url") val pic: String?,
        @SerializedName("icon_list") val iconList: List<Icon>?,
        @SerializedName("target_icon_url") val targetIcon: String?,
        @SerializedName("target") val target: String?
) {
    override fun toString(): String {
        return StringBuilder("ScratchCardDetail(done=").append(done)
                .append(", max=").append(max)
                .append(", pic=").append(pic)
                .append(", iconList=").append(iconList)
                .append(", targetIcon=").append(targetIcon)
                .append(", target=").append(target)
                .append(")").toString()
    }
}
