@file:JvmName("ConfigUtilsKt")

package com.ixnobex.feature.ad.mediator.adapter.utils

//sp name
const val ADAPTER_PREF_NAME = "ad_adapter_sp"

//记录当前fb验证需要的最小次数
const val CURRENT_CHECK_COUNT = "current_check_count"

// fb加载失败的总数
const val FB_TOTAL_FAIL_COUNT = "fb_total_fail_count"

// 跳过加载fb广告的结束时间
const val SKIP_LOAD_FB_END_TIME = "skip_load_fb_end_time"

//记录当前周期跳过加载fb广告的天数
const val CURRENT_SKIP_DAY = "current_skip_day"
