package com.obsanor.main.model

/**
 * 错误信息类
 */
data class ErrorInfo(
    var status: Int?,
    var msg: String?,
    var toFinish: Boolean?
)
