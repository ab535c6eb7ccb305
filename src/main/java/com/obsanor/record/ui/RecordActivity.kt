/*
 * Shows a record screen for one of three actions (score, withdraw or shop), chosen by an int extra
 * that launch sets. onCreate inflates the layout and reads the action. It then sets the title and
 * hides the user header for withdraw and shop, registers a task-manager listener, fills the coin
 * and amount views, and hosts a RecordDetailFrm for the same action. The listener refreshes the
 * header whenever the task manager reports user task info, and it is removed in onDestroy.
 */
package com.obsanor.record.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.base.util.ClickUtil
import com.obsanor.record.R
import com.obsanor.record.ui.detail.RecordDetailFrm
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.UserTaskInfo
import com.obsanor.task.common.util.AmountUtil

@BindEventBus
class RecordActivity : BaseSaveInfoActivity(), View.OnClickListener {
    companion object {
        const val TAG = "RecordActivity"

        const val EXTRA_ACTION = "action"
        const val EXTRA_ACTION_SCORE = 1
        const val EXTRA_ACTION_WITHDRAW = 2
        const val EXTRA_ACTION_SHOP = 3

        /**
         * Does nothing when activity is null; otherwise it starts this screen with action stored
         * under EXTRA_ACTION, which initData reads back.
         */
        fun launch(activity: Activity?, action: Int) {
            if (null != activity) {
                val intent = Intent(activity, RecordActivity::class.java)
                intent.putExtra(EXTRA_ACTION, action)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Stays -1 if the intent carries no action; in that case initView sets no title and leaves the
     * user header visible.
     */
    private var mAction: Int = -1
    private lateinit var mBackBtn: ImageView
    private lateinit var mAmountTv: AppCompatTextView
    private lateinit var mCoinTv: AppCompatTextView

    private var mDetailFrm: RecordDetailFrm? = null
    /**
     * Redraws the coin and amount views from the task manager each time it delivers user task
     * info. It is registered in initListener and unregistered in onDestroy.
     */
    private val mTaskListListener = object : TaskMgrListener() {
        override fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {
            super.onGetUserTaskInfo(userTaskInfo)
            setUserInfo()
        }
    }

    private fun initData() {
        // getIntExtra yields -1 when the extra is absent.
        mAction = intent?.getIntExtra(EXTRA_ACTION, -1)!!
    }

    private fun initListener() {
        mBackBtn.setOnClickListener(this)
        ISPService.getService(ISPTaskMgr::class.java).addTaskMgrListener(mTaskListListener)
    }

    private fun initView() {
        val titleTv: TextView = findViewById(R.id.top_title_text)
        mBackBtn = findViewById(R.id.top_title_back)
        mCoinTv = findViewById(R.id.user_coin_tv)
        mAmountTv = findViewById(R.id.user_amount_tv)
        when (mAction) {
            EXTRA_ACTION_SCORE -> titleTv.setText(R.string.coin_record_title)
            EXTRA_ACTION_WITHDRAW -> {
                titleTv.setText(R.string.withdraw_detail)
                findViewById<RelativeLayout>(R.id.userLayout)?.setVisibility(View.GONE)
            }
            EXTRA_ACTION_SHOP -> {
                titleTv.setText(R.string.shop_record_title)
                findViewById<RelativeLayout>(R.id.userLayout)?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Fills the header from whatever info the task manager already holds, then requests a load
     * with true. Newer data reaches the views through mTaskListListener.
     */
    private fun loadUserInfo() {
        setUserInfo()
        ISPService.getService(ISPTaskMgr::class.java).loadUserTaskInfo(true)
    }

    private fun setUserInfo() {
        val userTaskInfo = ISPService.getService(ISPTaskMgr::class.java).getUserTaskInfo()
        // Leaves the views untouched when no user task info is available.
        userTaskInfo?.let {
            mCoinTv.setText(
                    getString(
                            R.string.task_center_user_coin_text, it.score.toString()
                    )
            )
            mAmountTv.setText(
                    getString(
                            R.string.task_center_user_amount_text, AmountUtil.convertString(it.money)
                    )
            )
            mCoinTv.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Creates the fragment at most once per activity instance and places it in record_frame
     * straight away via replaceFragmentNow.
     */
    private fun showDetailFrm() {
        if (null == mDetailFrm) {
            mDetailFrm = RecordDetailFrm.newInstance(mAction)
        }
        replaceFragmentNow(mDetailFrm, R.id.record_frame)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_record)
        // initData must run before initView and showDetailFrm, because both read mAction. initView
        // must run before initListener and loadUserInfo, which touch the lateinit views.
        initData()
        initView()
        initListener()
        loadUserInfo()
        showDetailFrm()
    }

    override fun onClick(v: View?) {
        // Drops the click whenever ClickUtil.isFastClick reports true.
        if (ClickUtil.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.top_title_back -> onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener added in initListener, so the task manager stops calling into
        // this finished activity.
        ISPService.getService(ISPTaskMgr::class.java).removeTaskMgrListener(mTaskListListener)
    }
}
