/*
 * Open base class whose nullable fields Gson fills from matching JSON keys.
 */
package com.obsanor.main.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.obsanor.task.common.model.TaskItem

@Keep
open class MainItem {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("icon")
    var icon: String? = null

    @SerializedName("enable")
    var enable: Int? = null

    @SerializedName("action")
    var action: String? = null

    @SerializedName("ext")
    var ext: String? = null

    @Transient
    var taskItem: TaskItem? = null
}
