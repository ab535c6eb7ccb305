package com.obsanor.main.widget.timer

/**
 * UnKnown, Success and Fail each show a single result icon; Running shows the progress views.
 */
enum class GameTimerStatus {
    UnKnown,    // 未知
    Running,    // 计时中
    Success,    // 成功
    Fail        // 失败
}
