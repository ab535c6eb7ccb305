/*
 * Shared constants: the free-cash activity type key and the cap on config load attempts.
 */
package com.obsanor.activity.common

object ActCommonConstant {

    /**
     * 空闲现金
     */
    const val TYPE_ACTIVITY_FREE_CASH = "pull_new"

    /**
     * 最大获取时间
     */
    const val MAX_CONFIG_REQUEST_TIME = 5

}
