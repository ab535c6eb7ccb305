/*
 * Gson-mapped pair of package name and url, both defaulting empty.
 */
package com.obsanor.task.model

import com.google.gson.annotations.SerializedName

class SpecialApkData {
    /**
     * pkg : 包名
     */
    @SerializedName("pkg")
    var pkg: String? = ""

    @SerializedName("url")
    var url: String? = ""
}
