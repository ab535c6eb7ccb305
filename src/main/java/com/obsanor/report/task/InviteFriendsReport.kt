/*
 * Reports invite events to LogReport: banner clicks, share button clicks on the invite and rank
 * screens, the share result, and invite code entry and copying. No state is kept between calls.
 */
package com.obsanor.report.task

import com.obsanor.report.LogReport

class InviteFriendsReport {

    companion object {
        fun earnBannerClick(type: String?) {
            LogReport.getInstance().sendAction("earn_banner_click", "type", type)
        }

        /**
         * 邀请好友 点击 分享button
         */
        fun referInviteFriendsClick(type: String?) {
            LogReport.getInstance().sendAction("refer_invite_friends_click", "type", type)
        }

        /**
         * 邀请好友 分享 关闭
         */
        fun referInviteFriends(res: Int?, msg: String?, type: String?) {
            // EarnMoneyReport.shareFail sends failures here with res 2, and the time key is the
            // device clock in milliseconds.
            LogReport.getInstance().sendAction("refer_invite_friends", "time", System.currentTimeMillis(), "res", res, "msg", msg, "type", type)
        }

        /**
         * 邀请码 输入邀请码
         */
        @JvmStatic
        fun inviteInputCode(type: String?, code: String? = null) {
            // code defaults to null for Kotlin callers, but with no JvmOverloads, Java callers
            // must still pass both arguments.
            LogReport.getInstance().sendAction("invite_input_code", "type", type, "code", code)
        }

        /**
         * 邀请码 复制点击
         */
        fun inviteCodeCopyClick() {
            LogReport.getInstance().sendAction("invite_code_copy_click")
        }

        /**
         * 邀请排名 点击 分享button
         */
        fun referInviteRankClick(type: String?) {
            LogReport.getInstance().sendAction("refer_invite_rank_click", "type", type)
        }
    }

}
