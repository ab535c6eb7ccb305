/*
 * Gson reads the JSON key cnt into the Int field cut.
 */
package com.obsanor.promotion.turntable.net.bean

import com.google.gson.annotations.SerializedName

data class LotteryCountData(@SerializedName("cnt") val cut: Int)
