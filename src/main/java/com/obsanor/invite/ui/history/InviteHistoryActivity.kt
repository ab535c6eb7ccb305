/*
 * Shows the invite record screen: a summary of invited friends and money earned, plus a list of
 * invited users. onCreate builds an InviteHistoryPresenter and asks it to load data. The presenter
 * then calls back setInviteInfo for the summary and setInviteList for the list. onDestroy forwards
 * to the presenter so that it unregisters its listener and drops its reference to this view.
 */
package com.obsanor.invite.ui.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.ClickUtil
import com.obsanor.base.widget.EmptyRecyclerView
import com.obsanor.base.widget.StopScrollLayoutManager
import com.obsanor.invite.R
import com.obsanor.invite.adapter.history.InviteHistoryAdapter
import com.obsanor.invite.model.InviteHistoryItem
import com.obsanor.report.GameReport
import com.obsanor.task.common.model.InviteInfo

@BindEventBus
class InviteHistoryActivity : BaseSaveInfoActivity(), View.OnClickListener, InviteHistoryContract.View {

    companion object {

        const val KEY_FRIENDS = "friends"
        const val KEY_EARN = "earn"

        /**
         * Returns without starting anything if the context is null or either text is null or
         * empty, so both extras are always non-empty when the activity is started this way.
         */
        fun launch(context: Context?, friendsNumText: String?, earnNumText: String?) {
            if (context == null || friendsNumText.isNullOrEmpty() || earnNumText.isNullOrEmpty()) {
                return
            }
            val intent = Intent(context, InviteHistoryActivity::class.java).apply {
                putExtra(KEY_FRIENDS, friendsNumText)
                putExtra(KEY_EARN, earnNumText)
            }
            context?.startActivity(intent)
        }

    }

    private var mTitleLayout: View? = null
    private var mTitleTv: TextView? = null

    private var mBackView: View? = null

    private var mAdapter: InviteHistoryAdapter? = null

    private var mPresenter: InviteHistoryContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUiStatusBar()
        setContentView(R.layout.act_invite_history)
        initPresenter()
        initView()
        initListener()
        GameReport.pageShowInviteRecord()
    }

    private fun initPresenter() {
        // The presenter is created only once, but loadData runs on every call to this method.
        if (mPresenter == null) {
            mPresenter = InviteHistoryPresenter(this, this)
        }
        mPresenter?.loadData()
    }

    private fun initView() {
        mBackView = findViewById(R.id.top_title_back)
        // The layout manager and the adapter are set on the same history_list view, looked up once
        // as RecyclerView and once as EmptyRecyclerView.
        findViewById<RecyclerView>(R.id.history_list)?.layoutManager = StopScrollLayoutManager(this)
        // The adapter starts with no data and is filled later by setInviteList.
        mAdapter = InviteHistoryAdapter(this, null)
        findViewById<EmptyRecyclerView>(R.id.history_list).adapter = mAdapter
        initTitleView()
    }

    private fun initTitleView() {
        mTitleTv = findViewById(R.id.top_title_text)
        mTitleLayout = findViewById(R.id.title_layout)
        val titleLayout = findViewById<View>(R.id.title_layout)
        mTitleTv?.setText(R.string.invite_record)
        titleLayout?.setBackgroundResource(R.drawable.bg_common_yellow_title)
        // The title layout is passed to processStatusBarHeight after setUiStatusBar has run in
        // onCreate.
        mTitleLayout?.let { processStatusBarHeight(it) }
    }

    private fun initListener() {
        mBackView?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (ClickUtil.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.top_title_back -> {
                onBackPressed()
            }
        }
    }

    override fun getPresenter(): InviteHistoryContract.Presenter? {
        return mPresenter
    }

    override fun setPresenter(presenter: InviteHistoryContract.Presenter?) {
        this.mPresenter = presenter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter remove its InviteFriendsLogic listener and clear its view, so
        // callbacks stop reaching this finished activity.
        mPresenter?.onDestroy()
    }

    override fun setInviteInfo(inviteInfo: InviteInfo?) {
        // Falls back to zero for null info, num == -1, or cash not above 0.00001. For example, num
        // 3 with cash 0 still shows "0" friends. The negated comparison also sends a NaN cash into
        // the fallback.
        if (inviteInfo == null || inviteInfo.num == -1 || !(inviteInfo.cash > 0.00001f)) {
            findViewById<TextView>(R.id.invite_friends_num_tv)?.text = "0"
            findViewById<TextView>(R.id.money_earned_num_tv)?.text = getString(R.string.task_center_user_amount_text, "0")
            return
        }
        findViewById<TextView>(R.id.invite_friends_num_tv)?.text = inviteInfo.num.toString()
        // Cash is turned into a string, formatted by moneyFormat, then placed into the amount
        // string.
        findViewById<TextView>(R.id.money_earned_num_tv)?.text = getString(R.string.task_center_user_amount_text, AndroidUtil.moneyFormat(inviteInfo.cash.toString()))

    }

    /**
     * A null list is also passed to the adapter, which happens when loading fails or returns
     * nothing.
     */
    override fun setInviteList(list: MutableList<InviteHistoryItem>?) {
        mAdapter?.setData(list)
        val areaEmpty = findViewById<EmptyRecyclerView>(R.id.history_list)
        // layout_empty is registered as the list's empty view after each data update.
        areaEmpty?.setEmptyView(findViewById<ConstraintLayout>(R.id.layout_empty))
    }


}
