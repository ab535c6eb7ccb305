/*
 * Event carrying a failed game entry's page, message and background resource; title, content and
 * status start null and change only by assignment.
 */
package com.obsanor.main.event

/**
 * 主页 - 进入游戏失败
 */
class GameErrorEvent(page: String?, msg: String?, backgroundResId: Int?) {

    var page: String? = null //当前页
    var msg: String? = null //错误消息
    var title: String? = null // 标题
    var content: String? = null //内容
    var status: String? = null //状态
    var backgroundResId: Int? = null //背景资源id

    init {
        this.page = page
        this.msg = msg
        this.backgroundResId = backgroundResId
    }
}
