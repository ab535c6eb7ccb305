/*
 * Models a rules-and-steps payload parsed by Gson. A rules block holds a title and text, and a
 * steps block holds a list of items. Each item carries a title, text, an image and that image's
 * width and height.
 */
package com.obsanor.invite.model

import com.google.gson.annotations.SerializedName

class RulesStep {
    constructor() {

    }

    @SerializedName("rules")
    var rules: Rules? = null

    @SerializedName("steps")
    var steps: Steps? = null

    class Rules {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("content")
        var content: String? = null

    }

    class Steps {
        @SerializedName("title")
        var title: String? = null

        /**
         * Both the list and its entries are nullable, so readers must skip null items as well as a
         * null list.
         */
        @SerializedName("list")
        var list: List<StepItem?>? = null

    }

    class StepItem {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("content")
        var content: String? = null

        @SerializedName("image")
        var image: String? = null

        /**
         * Width and height keep 0 when the JSON omits them, so a 0 can mean either a missing size
         * or a sent zero.
         */
        @SerializedName("image_w")
        var image_w: Int? = 0

        @SerializedName("image_h")
        var image_h: Int? = 0
    }
}
