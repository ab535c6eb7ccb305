package com.obsanor.web.event

/**
 * @Description: 退出webAct
 */
class QuitBrowserActEvent
