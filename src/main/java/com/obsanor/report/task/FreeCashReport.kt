/*
 * Reports free cash screen events to LogReport from a singleton object: the notice dialog's
 * display and its invite and open-network clicks, and the page display, refresh and invite clicks,
 * plus the invite share result.
 */
package com.obsanor.report.task

import com.obsanor.report.LogReport

object FreeCashReport {
    /**
     * 免费现金 点击樱花特殊引导弹框 邀请好友
     */
    fun freeCashNoticeClickInvite() {
        LogReport.getInstance().sendAction("free_cash_notice_click_invite")
    }

    /**
     * 免费现金 点击樱花特殊引导弹框  开启网络
     */
    fun freeCashNoticeClickOpen() {
        LogReport.getInstance().sendAction("free_cash_notice_click_open")
    }

    /**
     * 免费现金 樱花特殊引导弹框显示
     */
    fun freeCashNoticeDialogShow() {
        LogReport.getInstance().sendAction("free_cash_notice_dialog_show")
    }

    /**
     * 免费现金 页面显示
     */
    fun freeCashPageShow() {
        LogReport.getInstance().sendAction("free_cash_page_show")
    }


    /**
     * 免费现金 点击刷新按钮
     */
    fun freeCashPageRefreshClick() {
        LogReport.getInstance().sendAction("free_cash_page_refresh_click")
    }

    /**
     * 免费现金 点击邀请按钮
     */
    fun freeCashPageInviteClick() {
        LogReport.getInstance().sendAction("free_cash_page_invite_click")
    }

    /**
     * 免费现金 分享结果
     */
    fun freeCashPageInviteResult(res: Int?, msg: String?) {
        // res and msg are passed unchanged, and EarnMoneyReport.shareFail calls this with res 2
        // when a share from this page fails.
        LogReport.getInstance().sendAction("free_cash_page_invite_result", "res", res, "msg", msg)
    }

}
