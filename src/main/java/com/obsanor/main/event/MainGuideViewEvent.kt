package com.obsanor.main.event

/**
 * main home guide view event
 * 主页引导相关通知
 */
class MainGuideViewEvent {
}
