/*
 * Sends three bare analytics events for the fixed-position floating box through LogReport, with no
 * fields and no state.
 */
package com.obsanor.report.task

import com.obsanor.report.LogReport

object TreasureReport {

    //    固定位置浮窗点击
    fun floatingBoxClick() {
        LogReport.getInstance().sendAction("floating_box_click")
    }

    //    固定位置浮窗领取
    fun floatingBoxGet() {
        LogReport.getInstance().sendAction("floating_box_get")
    }

    //    固定位置浮窗移动
    fun floatingBoxMove() {
        LogReport.getInstance().sendAction("floating_box_move")
    }
}
