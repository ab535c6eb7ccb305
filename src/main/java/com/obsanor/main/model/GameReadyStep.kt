package com.obsanor.main.model

/**
 * 开始答题前页面信息
 */
data class GameReadyStep(
    // 背景
    var backgroundRes: Int,
    // 图标
    var iconRes: Int,
    // 是否显示load
    var isLoading: Boolean
)
