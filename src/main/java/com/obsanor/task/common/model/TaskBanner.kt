/*
 * Gson model for a banner list, with each item's JSON fields mapped by name.
 */
package com.obsanor.task.common.model

import com.google.gson.annotations.SerializedName

class TaskBanner {
    @SerializedName("banners")
    var banners: ArrayList<Item>? = null
    class Item {
        @SerializedName("type")
        var type: String? = null
        @SerializedName("ext")
        var ext: String? = null
        @SerializedName("image")
        var image: String? = null
        @SerializedName("act")
        var act: String? = null

        @Transient
        var taskItem: TaskItem? = null
    }
}
