/*
 * Shows an invite-friends ranking screen with daily, weekly and monthly tabs. onCreate inflates
 * the layout, looks up the views, attaches listeners and creates the presenter, which requests the
 * daily list right away. Each tab change clears the list and asks the presenter for the chosen
 * period. Results come back through setInviteFriendsList, which builds the RecyclerView adapter on
 * the first call and refreshes it after that, and the presenter is released in onDestroy.
 */
package com.obsanor.invite.ui.rank

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.invite.R
import com.obsanor.invite.adapter.rangking.RankingListAdapter
import com.obsanor.invite.model.InviteRankingItem
import com.obsanor.report.GameReport
import com.obsanor.report.task.InviteFriendsReport

@BindEventBus
class InviteRankActivity : BaseSaveInfoActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener, InviteRankContract.View {

    companion object {

        /**
         * Period codes passed to the presenter, which maps 1, 2 and 3 to "day", "week" and "month"
         * and treats any other value as daily, so changing these numbers means changing that
         * mapping too.
         */
        const val RANKING_TYPE_DAILY = 1
        const val RANKING_TYPE_WEEKLY = 2
        const val RANKING_TYPE_MONTHLY = 3

        /**
         * Starts the screen with no extras, and a null context makes this a no-op.
         */
        fun launch(context: Context?) {
            context?.let {
                val intent = Intent(context, InviteRankActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    private var mBackIv: ImageView? = null
    private var mPresenter: InviteRankContract.Presenter? = null
    private var mRadioGroup: RadioGroup? = null
    private var mRanklingRecyclerView: RecyclerView? = null
    private var mAdapter: RankingListAdapter? = null

    /**
     * 初始化监听器
     */
    private fun initListener() {
        mBackIv?.let { it.setOnClickListener(this) }
        mRadioGroup?.let { it.setOnCheckedChangeListener(this) }
    }

    private fun initPresenter() {
        // Keeps a presenter already given through setPresenter and only creates one when none
        // exists, then loads the daily ranking as the first content.
        mPresenter = mPresenter ?: InviteRankPresenter(this)
        mPresenter?.loadInviteFriendsList(RANKING_TYPE_DAILY)
    }

    private fun initTitleView() {
        val titleTv = findViewById<TextView>(R.id.top_title_text)
        val titleLayout = findViewById<View>(R.id.title_layout)
        titleTv?.let { it.text = getString(R.string.invite_rank_title) }
        titleLayout?.let { it.setBackgroundResource(R.drawable.bg_common_yellow_title) }
    }

    private fun initView() {
        mBackIv = findViewById(R.id.top_title_back)
        mRanklingRecyclerView = findViewById(R.id.recycler_view)
        mRadioGroup = findViewById(R.id.ranking_type_group)
        // an empty drawable hides the radio button indicators
        val bitmapDrawable = BitmapDrawable(null, "")
        findViewById<RadioButton>(R.id.daily_rb)?.let { it.buttonDrawable = bitmapDrawable }
        findViewById<RadioButton>(R.id.weekly_rb)?.let { it.buttonDrawable = bitmapDrawable }
        findViewById<RadioButton>(R.id.monthly_rb)?.let { it.buttonDrawable = bitmapDrawable }
        initTitleView()
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Clears the visible list before each request so the previous tab's rankings are not shown
        // while loading; on the very first call this also creates the adapter with a null list. An
        // unmatched checkedId still clears the list but starts no load.
        setInviteFriendsList(null, null)
        if (checkedId == R.id.daily_rb) {
            mPresenter?.loadInviteFriendsList(RANKING_TYPE_DAILY)
            InviteFriendsReport.referInviteRankClick("daily")
        } else if (checkedId == R.id.weekly_rb) {
            mPresenter?.loadInviteFriendsList(RANKING_TYPE_WEEKLY)
            InviteFriendsReport.referInviteRankClick("weekly")
        } else if (checkedId == R.id.monthly_rb) {
            mPresenter?.loadInviteFriendsList(RANKING_TYPE_MONTHLY)
            InviteFriendsReport.referInviteRankClick("monthly")
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.top_title_back) {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_invite_rank)
        // initView must run after setContentView and before initListener, because the listener
        // setup uses the views it looks up.
        initView()
        initListener()
        initPresenter()
        GameReport.pageShowInviteRanks()
    }

    override fun getPresenter(): InviteRankContract.Presenter? {
        return mPresenter
    }

    override fun setPresenter(presenter: InviteRankContract.Presenter?) {
        mPresenter = presenter
    }

    override fun setInviteFriendsList(list: List<InviteRankingItem>?, userInfo: InviteRankingItem?) {
        // The layout manager and adapter are created on the first result, and later calls only
        // swap the adapter's data.
        if (mAdapter == null) {
            mRanklingRecyclerView?.layoutManager = LinearLayoutManager(this)
            mAdapter = RankingListAdapter(this, list)
            mRanklingRecyclerView?.adapter = mAdapter
        } else {
            mAdapter?.setData(list)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter clears its listener on the shared ranking logic here, so late results do
        // not reach this destroyed activity.
        mPresenter?.onDestroy()
    }
}
