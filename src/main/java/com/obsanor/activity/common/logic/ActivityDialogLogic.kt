/*
 * Finds the first "pull_new" entry in an activity config list. If the free-cash service is
 * registered and AppLocalSaveUtil returns false for that type and act, it posts an
 * ActivityDialogEvent on the EventBus.
 */
package com.obsanor.activity.common.logic

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.activity.common.appjoint.ISPFreeCashMgr
import com.obsanor.activity.common.event.ActivityDialogEvent
import com.obsanor.activity.common.model.ActivityInfo
import com.obsanor.base.AppLocalSaveUtil

import org.greenrobot.eventbus.EventBus

object ActivityDialogLogic {

    fun showNotice(list: List<ActivityInfo>?) {
        // A null list does nothing.
        list ?: return
        for (actInfo in list) {
            if (actInfo?.activity_type == "pull_new") {
                //只有服务存在并且当前拉新弹窗没显示过 才会通知弹框
                val mgr = ISPService.getService(ISPFreeCashMgr::class.java)
                if (mgr != null && !AppLocalSaveUtil.getActivityDialog(
                        "pull_new", actInfo.act
                    )
                ) {
                    //通知弹框操作
                    sendActivityDialogEvent()
                }
                // Only the first "pull_new" entry is checked, even when no event was sent.
                break
            }
        }
    }

    fun sendActivityDialogEvent() {
        //弹框主动调用刷新事件
        EventBus.getDefault().post(ActivityDialogEvent())
    }
}
