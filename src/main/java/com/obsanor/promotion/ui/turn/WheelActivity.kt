/*
 * Hosts a single TurnFrm fragment in this screen's container, hands the back key to that fragment,
 * and asks the task manager service to refresh the task list and info once the screen is
 * destroyed.
 */
package com.obsanor.promotion.ui.turn

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.promotion.R
import com.obsanor.promotion.ui.frm.TurnFrm
import com.obsanor.task.common.appjoint.ISPTaskMgr

@BindEventBus
class WheelActivity : BaseSaveInfoActivity() {

    var mTurnFrm: TurnFrm? = null
    

    companion object {

        @JvmStatic
        fun start(activity: Activity?) {
            // A null activity is ignored; otherwise the screen opens with a plain explicit intent
            // carrying no extras.
            if (activity == null) {
                return
            }
            val intent = Intent(activity, WheelActivity::class.java)
            activity.startActivity(intent)
        }
    }
    /**
     * super.onBackPressed is not called, so the key does nothing when no fragment is set.
     */
    override fun onBackPressed() {
        // 返回键交给转盘页面处理
        mTurnFrm?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Status bar styling is applied before super.onCreate runs.
        setUiStatusBar()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_wheel_layout)
        mTurnFrm = TurnFrm()
        mTurnFrm?.let {
            replaceFragmentNow(it, R.id.act_wheel_container)
        }
    }
    override fun onDestroy() {
        super.onDestroy()

        // 已从转盘页面退出，刷新任务列表
        ISPService.getService(ISPTaskMgr::class.java).refreshTaskListAndInfo()
    }
}
