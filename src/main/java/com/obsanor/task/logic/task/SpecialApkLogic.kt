/*
 * Handles a click on an APK game task. An installed package is launched, and only a successful
 * launch sends the user act for the reward. A missing package opens the download link through
 * OpenByWebLogic instead. The open, reward and jump stages are each reported to both
 * TaskGatherReport and ApkGameReport.
 */
package com.obsanor.task.logic.task

import android.content.Context

import com.obsanor.base.choose.OpenByWebLogic
import com.obsanor.base.util.AndroidUtil
import com.obsanor.report.task.ApkGameReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.OpenGameAppUtil
import com.obsanor.task.logic.act.SendUserActLogic
import com.obsanor.task.model.SpecialApkData

/**
 * APK游戏领取奖励的逻辑
 *
 */
class SpecialApkLogic {

    /**
     * Created on the first reward request and reused afterwards.
     */
    private var mSendUserActLogic: SendUserActLogic? = null

    private val mOpenByWebLogic by lazy {
        OpenByWebLogic()
    }

    private fun sendUserActRequest(info: TaskItem?, specialApkData: SpecialApkData?) {
        if (mSendUserActLogic == null) {
            mSendUserActLogic = SendUserActLogic()
        }
        // The reward reports sit in the callback passed to sendUserAct, so they fire only when
        // that helper invokes it.
        mSendUserActLogic?.sendUserAct(info, {
            var pkg = specialApkData?.pkg
            var url = specialApkData?.url
            TaskGatherReport.gcTaskApkGameSuc("reward", pkg, url, true, "")
            ApkGameReport.gcApkGameRes("reward", pkg, url, true, "")
        })
    }

    fun handleClick(context: Context?, info: TaskItem?, specialApkData: SpecialApkData?) {
        // A null argument or an empty package name makes the click a no-op with no report.
        if (context == null || info == null || specialApkData == null) {
            return
        }
        val pkg = specialApkData.pkg
        if (pkg.isNullOrEmpty()) {
            return
        }
        val url = specialApkData.url
        // 先查询是否已安装，若已安装则拉起，然后提交领取奖励
        if (AndroidUtil.checkApkExist(context, pkg)) {
            val success = OpenGameAppUtil.openPackage(context, pkg)
            // A failed launch sends no act and no report.
            if (success) {
                // 提交领取奖励
                sendUserActRequest(info, specialApkData)
                TaskGatherReport.gcTaskApkGameSuc("open", pkg, url, true, "")
                ApkGameReport.gcApkGameRes("open", pkg, url, true, "")
            }
        } else {
            // 未安装，打开下载链接
            mOpenByWebLogic.openNormalApkLink(context, url, null, { success, msg ->
                TaskGatherReport.gcTaskApkGameSuc("jump", pkg, url, success, msg)
                ApkGameReport.gcApkGameRes("jump", pkg, url, success, msg)
            })
        }
    }
}
