/*
 * Drives the daily sign-in UI: showDialog opens the check-in dialog only once task data is loaded
 * and today is still unsigned, while the other functions fill one reward cell of a seven-day strip
 * and the tomorrow tip. Reward strings come from SignInLogic as type#amount, where type "1" picks
 * the coin icon and "2" the coupon icon. setScoreRewardTvAndImg parses that string, writes the
 * amount and hands off to setScoreRewardIcon. That function compares the cell's 1-based day with
 * the streak from TaskMgr to choose signInDone or signInNormal and the highlighted background. All
 * state is read from the SignInLogic and TaskMgr singletons; nothing is stored here.
 */
package com.obsanor.task.logic.signin

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.library.base.CommonEnv
import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.ToastUtil
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.R
import com.obsanor.task.TaskMgr
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.ui.dialog.checkin.CheckInDialog

/**
 * 静态的签到UI逻辑类
 *
 */
class SignInUILogic {

    companion object {

        fun showDialog(context: Context?) {
            //检查UserTaskInfo和taskList是否已经加载
            val spTaskMgr = ISPService.getService(ISPTaskMgr::class.java)
            // Missing user task info only starts a load and returns, so this call shows no dialog.
            if (spTaskMgr.getUserTaskInfo() == null) {
                spTaskMgr.loadUserTaskInfo()
                return
            } else if (!spTaskMgr.getTaskListSuc()) {
                // Likewise, a task list that has not loaded successfully is reloaded and the
                // dialog is skipped on this call.
                spTaskMgr.loadTaskList()
                return
            }

            // Once today is signed, a toast replaces the dialog and no click is reported.
            if (SignInLogic.getInstance().todaySigned) {
                ToastUtil.showToastLong(CommonEnv.getContext(), R.string.signed_tip)
                return
            }
            //报点签到
            TaskGatherReport.gcTaskClickSignIn()
            // A null context skips the dialog, although the click was already reported on the line
            // above.
            context?.let { CheckInDialog(it).show() }
        }

        /**
         * 设置签到奖励文本与icon，同时设置checkin的bg。
         *
         */
        @SuppressLint("SetTextI18n")
        fun setScoreRewardTvAndImg(whereAt: Int, mCheckRewardTv: TextView?, mCheckDayTv: TextView?,
                                   mCheckOkIm: ImageView?, mBgRl: RelativeLayout?, mBgView: View?, needIconLayout: Boolean) {
            // whereAt is the 1-based day of the cell, turned into a 0-based index; a null reward
            // leaves every view untouched.
            val item = SignInLogic.getInstance().getScoreByIndex(whereAt - 1)
                ?: return
            //分数奖励标识 ， 金币或 代金券 格式为 类型#数量，如 1#100 为 100金币
            var scoreType = "1" // 1 金币   2代金券
            var score = "0" //默认为0
            // Without a '#' the defaults stand, so the cell shows "+0" with the coin icon; "2#50"
            // gives scoreType "2" and text "+50".
            if (item.contains("#")) {
                val sessionInfo = item.split("#")
                score = sessionInfo[1]
                scoreType = sessionInfo[0]
            }

            if (mCheckRewardTv != null) {
                mCheckRewardTv.text = "+$score"
            }

            setScoreRewardIcon(whereAt, scoreType, mCheckDayTv, mCheckOkIm, mBgRl, mBgView, needIconLayout)
        }

        /**
         * 设置签到奖励icon , 和文本
         *
         */
        private fun setScoreRewardIcon(whereAt: Int, scoreType: String?, mCheckDayTv: TextView?,
                                       mCheckOkIm: ImageView?, mBgRl: RelativeLayout?, mBgView: View?, needIconLayout: Boolean) {
            //连续签到天数
            var signInContinueDay: Int? = TaskMgr.getInstance().getSignInContinueDay()
            // A null streak means no streak, so every cell is drawn as not yet done.
            if (signInContinueDay == null) {
                // 无连续签到
                signInNormal(whereAt, scoreType, mCheckDayTv, mCheckOkIm, needIconLayout)
            } else {
                //有连续签到
                //1. 多于7天的，取余
                if (signInContinueDay > 7) {
                    // Folds long streaks into 1..7, e.g. 9 becomes 2 and 14 becomes 7.
                    val temp = signInContinueDay % 7
                    signInContinueDay = if (temp == 0) 7 else temp
                }
                //2. 取余为0时，说明连续签到7天的，但是不知道今天是否已签到，所以取决于 今天是否已签到
                if (signInContinueDay % 7 == 0 && !SignInLogic.getInstance().todaySigned) {
                    // A full week with today unsigned means a new cycle begins, so no cell is
                    // marked done and day 1 gets the highlight below.
                    signInContinueDay = 0
                }

                //当前item天数 小于等于连续签到天数
                if (whereAt <= signInContinueDay) {
                    // Cells up to and including the streak count show the done check mark, e.g.
                    // streak 3 marks days 1 to 3.
                    signInDone(whereAt, mCheckDayTv, mCheckOkIm)
                } else {
                    signInNormal(whereAt, scoreType, mCheckDayTv, mCheckOkIm, needIconLayout)
                }
            }

            if (signInContinueDay == null) {
                signInContinueDay = 0
            }

            // Signed today highlights the streak's own cell; unsigned highlights the next one,
            // e.g. streak 3 gives day 3 or day 4.
            if (SignInLogic.getInstance().todaySigned) {
                //设置bg，切换到当前天数
                if (whereAt == signInContinueDay) {
                    mBgRl?.setBackgroundResource(R.drawable.bg_sign_in_item_selected)
                    mBgView?.setBackgroundResource(R.drawable.bg_sign_in_item_selected)
                } else {
                    mBgRl?.setBackgroundResource(R.drawable.bg_sign_in_item)
                    mBgView?.setBackgroundResource(R.drawable.bg_sign_in_item)
                }
            } else {
                // 今天未签到，高亮下一天
                if (whereAt == (signInContinueDay ?: 0) + 1) {
                    mBgRl?.setBackgroundResource(R.drawable.bg_sign_in_item_selected)
                    mBgView?.setBackgroundResource(R.drawable.bg_sign_in_item_selected)
                } else {
                    mBgRl?.setBackgroundResource(R.drawable.bg_sign_in_item)
                    mBgView?.setBackgroundResource(R.drawable.bg_sign_in_item)
                }
            }
        }

        /**
         * 正常signIn item
         */
        private fun signInNormal(whereAt: Int, scoreType: String?, mCheckDayTv: TextView?, mCheckOkIm: ImageView?, needIconLayout: Boolean) {
            if (mCheckDayTv != null) {
                // The day label is written for every normal cell; a type other than "1" or "2"
                // leaves the icon unchanged.
                mCheckDayTv.text = CommonEnv.getContext()?.getString(R.string.day_num, whereAt)
            }
            if ("1" == scoreType) {
                //金币
                mCheckOkIm?.setImageResource(R.drawable.ic_token)
                // With needIconLayout the coin icon is sized 14dp square, while the coupon branch
                // below uses 17dp by 14dp.
                if (needIconLayout) {
                    val lp = mCheckOkIm?.layoutParams
                    val height = DisplayUtil.dip2px(CommonEnv.getContext(), 14f)
                    lp?.width = height
                    lp?.height = height
                }
            } else if ("2" == scoreType) {
                //代金券
                mCheckOkIm?.setImageResource(R.drawable.ic_money)
                if (needIconLayout) {
                    val lp = mCheckOkIm?.layoutParams
                    val height = DisplayUtil.dip2px(CommonEnv.getContext(), 14f)
                    lp?.width = DisplayUtil.dip2px(CommonEnv.getContext(), 17f)
                    lp?.height = height
                }
            }
        }

        /**
         * 已完成的signIn item
         */
        private fun signInDone(whereAt: Int, mCheckDayTv: TextView?, mCheckOkIm: ImageView?) {
            if (mCheckDayTv != null) {
                mCheckDayTv.text = CommonEnv.getContext()?.getString(R.string.day_num, whereAt)
            }

            // Only the image changes; layout params set earlier by signInNormal on this view stay
            // as they were.
            mCheckOkIm?.setImageResource(R.drawable.ic_sign_in_ok)
        }

        /**
         * 设置明天签到任务的tip
         */
        fun getTomorrowTip(textView: TextView?) {
            // Tomorrow's reward also uses type#amount; a null value leaves the text as it is.
            val info = SignInLogic.getInstance().getTomorrowRewardNum()
                ?: return
            var desc: String? = ""
            if (info.contains("#")) {
                val session = info.split("#")
                // Type picks coupon or coin wording, and whether today is signed picks the plain
                // or the _today string variant.
                if ("2" == session[0]) {
                    //coupon
                    desc = if (SignInLogic.getInstance().todaySigned) {
                        CommonEnv.getContext().getString(R.string.check_in_tip_money, session[1])
                    } else {
                        CommonEnv.getContext().getString(R.string.check_in_tip_money_today, session[1])
                    }
                } else if ("1" == session[0]) {
                    desc = if (SignInLogic.getInstance().todaySigned) {
                        CommonEnv.getContext().getString(R.string.check_in_tip, session[1])
                    } else {
                        CommonEnv.getContext().getString(R.string.check_in_tip_today, session[1])
                    }
                }
            }
            // A value without '#' or with an unknown type leaves desc empty, which clears the
            // text; the resource strings are rendered as HTML.
            textView?.text = AndroidUtil.fromHtml(desc)
        }
    }
}
