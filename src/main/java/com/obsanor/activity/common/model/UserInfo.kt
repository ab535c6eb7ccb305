/*
 * Per-user cash state parsed by Gson, with a countdown that shrinks with time once updateTime
 * records when it was loaded.
 */
package com.obsanor.activity.common.model

import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName("total_amount")
    var total_amount: String?,
    @SerializedName("initial_amount")
    var initial_amount: String?,
    @SerializedName("countdown")
    var countdown: Long?,
    @SerializedName("status")
    var status: Int?//1.可以提现 2.已经完成提现 3.提现超时
) {
    companion object {
        const val STATUS_ACTIVE = 0
        //可以提现的状态
        const val STATUS_WAITING_WITHDRAWAL = 1
        const val STATUS_COMPLETE_WITHDRAWAL = 2
        const val STATUS_TIME_OUT_WITHDRAWAL = 3
        const val STATUS_UNDONE = 4
    }

    /**
     * Transient so Gson skips it; 0 means updateTime has not run.
     */
    @Transient
    private var mLoadTime = 0L

    val exactCountdown: Long? get() {
        countdown ?: return null
        // Subtracts whole seconds elapsed since updateTime and clamps at 0; e.g. countdown 120
        // loaded 30.5 s ago gives 90. Before updateTime the raw countdown is returned, or 0 if not
        // positive.
        return (countdown!! - if (mLoadTime > 0) (System.currentTimeMillis() - mLoadTime) / 1000 else 0).takeIf { it > 0 } ?: 0
    }

    fun updateTime() {
        mLoadTime = System.currentTimeMillis()
    }
}
