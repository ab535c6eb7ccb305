package com.obsanor.main.event

/**
 * 主页 - 爱心为空通知
 */
class EmptyHeartEvent {
}
