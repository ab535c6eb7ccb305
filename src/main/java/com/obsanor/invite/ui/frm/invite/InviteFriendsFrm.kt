/*
 * Shows the invite-friends screen and responds to taps on it. The presenter is created in
 * onActivityCreated and loads data. It sends results back through the View callbacks, which fill
 * the views bound in onViewCreated: the invite code, the totals, the banner image, the simple
 * rules and the refresh toggle. A single onClick handles every bound view: it opens dialogs or
 * activities, copies the invite code, or starts a WhatsApp share whose result comes back in
 * onActivityResult under REQ_SHARE. Invite updates wait in mInviteInfo until the fragment is
 * resumed and visible, and then a cash reward dialog is shown once.
 */
package com.obsanor.invite.ui.frm.invite

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.library.base.CommonEnv
import com.obsanor.base.LoadImageUtil
import com.obsanor.base.logic.ShareLogic
import com.obsanor.base.ui.BaseFragment
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.ClickUtil
import com.obsanor.base.util.expandTouchArea
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ToastUtil
import com.obsanor.base.util.ZipCommentUtil
import com.obsanor.base.util.spanbuilder.Spans
import com.obsanor.invite.R
import com.obsanor.invite.logic.InviteFriendsLogic
import com.obsanor.invite.model.InviteSimpleRulesConfig
import com.obsanor.invite.ui.guide.GuideActivity
import com.obsanor.invite.ui.history.InviteHistoryActivity
import com.obsanor.invite.ui.rank.InviteRankActivity
import com.obsanor.invite.widget.CashDialog
import com.obsanor.report.GameReport
import com.obsanor.report.task.InviteFriendsReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.InviteInfo
import com.obsanor.task.common.model.UserTaskInfo

class InviteFriendsFrm : BaseFragment(), InviteFriendsContract.View, View.OnClickListener {

    private var mPresenter: InviteFriendsContract.Presenter? = null
    private lateinit var mTapRefreshLl: LinearLayout
    private lateinit var mRootScrollView: NestedScrollView
    private lateinit var mRulesView: TextView
    private lateinit var mAddTv: TextView
    /**
     * Pending invite update waiting to be shown as a reward dialog; only onInviteInfoUpdate sets
     * it, after validation, and it is cleared once the cash dialog is shown.
     */
    private var mInviteInfo: InviteInfo? = null
    private var mInviteFriendsNumTv: TextView? = null
    private var mMoneyEarnedNumTv: TextView? = null
    private var mInviteFriendsLayout: View? = null
    private var mUserInfoLayout: View? = null
    private var mRankLayout: View? = null
    private var mInvitePicBgIv: ImageView? = null
    private var mRulesListLayout: View? = null
    private var mInviteBtnLayout: View? = null
    /**
     * Kept so onDestroy can dismiss the dialog if it is still showing.
     */
    private var mRulesDialog: InviteRulesDialog? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onViewCreated has already run by now, so the lateinit views are bound before the
        // presenter starts loading and calling back into this fragment.
        onLazyLoad()
        GameReport.pageShowRefer()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the share started by clickToInvite uses REQ_SHARE; any result other than RESULT_OK,
        // including the user backing out, is treated as a failure.
        if (requestCode == REQ_SHARE) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtil.showToastLong(activity, R.string.share_suc)
                InviteFriendsReport.referInviteFriends(1, null, "invitebtn")
                TaskGatherReport.gcTaskSucInviteFriend()
            } else {
                ToastUtil.showToastLong(activity, R.string.share_fail)
                InviteFriendsReport.referInviteFriends(2, "share_cancel", "invitebtn")

                // After a failed or cancelled share the user is offered a dialog that can start
                // the share again.
                showInviteCancelDialog()
            }
        }
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped before dispatch, so one burst of taps can't open two
        // dialogs or start two shares.
        if (ClickUtil.isFastClick()) {
            return
        }

        val id = v?.id
        when (id) {
            R.id.rules_layout, R.id.rules_list_layout -> {
                context?.let {
                    // Each tap builds a new dialog and overwrites the field, so onDestroy can only
                    // dismiss the most recent one.
                    mRulesDialog = InviteRulesDialog(it)
                    mRulesDialog?.show()
                }
            }
            R.id.add_tv -> {
                activity?.let { GuideActivity.launch(it) }
            }
            R.id.invite_btn_layout, R.id.invite_friend_image_layout -> {
                // Without a host activity nothing is reported and no share is attempted.
                activity ?: return
                InviteFriendsReport.referInviteFriendsClick("invitebtn")
                clickToInvite()
                TaskGatherReport.gcTaskClickInviteFriend()
            }
            R.id.tap_to_refresh_ll -> {
                mPresenter?.onRefreshLayoutClick()
            }
            R.id.user_info_layout -> {
                // Passes the text the two counters currently display, so it reflects whatever
                // setInviteInfo last wrote, for example "0" before any data has arrived.
                InviteHistoryActivity.launch(activity, mInviteFriendsNumTv?.text?.toString(), mMoneyEarnedNumTv?.text?.toString())
            }
            R.id.invite_code_copy -> {
                // Reads the code from the view that setInviteCode fills; if that view is not
                // found, null goes to the clipboard helper and the success toast still shows.
                val inviteCodeTv = requireView().findViewById<TextView>(R.id.invite_code_tv)
                var code: String? = null
                if (inviteCodeTv != null) {
                    code = inviteCodeTv.text?.toString()
                }
                AndroidUtil.setPrimaryClip(code)
                ToastUtil.showToastLong(activity, R.string.copy_success)
                InviteFriendsReport.inviteCodeCopyClick()
            }
            R.id.rank_layout -> {
                InviteRankActivity.launch(activity)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frm_invite_friends, container, false)
    }

    override fun onDestroy() {
        // The presenter is torn down before super, and an open rules dialog is dismissed so its
        // window does not outlive the fragment.
        mPresenter?.onDestroy()

        mRulesDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible is one of the moments a pending reward can be shown; when the fragment
        // is being hidden, the isHidden check makes the call return early.
        showInviteDialog()
    }

    /**
     * @return true 不需要再继续处理了
     */
    private fun showInviteDialog(): Boolean {
        // A pending reward waits until all these conditions hold; onResume, onHiddenChanged and
        // onInviteInfoUpdate each try again.
        if (activity == null || mInviteInfo == null || !isResumed || isHidden) {
            return false
        }

        val taskItem = InviteFriendsLogic.getInstance().getTaskItem()
        if (taskItem != null) {
            val rewardInfo = taskItem.reward_info
            if (rewardInfo != null) {
                // 金钱
                if (rewardInfo.type == 4) {
                    // showCashRewardDialog reads diffCash from mInviteInfo, so it must run before
                    // the field is cleared, and clearing it means one update shows one dialog. For
                    // any reward type other than 4, mInviteInfo stays set and is checked again on
                    // the next trigger.
                    showCashRewardDialog()

                    InviteFriendsLogic.getInstance().showInviteInfoSuccess(mInviteInfo)

                    mInviteInfo = null

                    LogUtil.Print.i(TAG, "showInviteDialog")
                }
            }
        }

        return true
    }

    override fun onInviteInfoUpdate(info: InviteInfo?) {
        // Updates are accepted only with a uid, non-negative counts and cash amounts of at least
        // 0.00001. For example, a diffCash of 0.0 drops the update and leaves any earlier pending
        // info in place.
        info ?: return

        val uid = info.uid
        if (uid.isNullOrEmpty()
                || info.num < 0
                || info.cash < 0.00001f
                || info.diffNum < 0
                || info.diffCash < 0.00001f) {
            return
        }

        mInviteInfo = info

        showInviteDialog()
    }

    override fun onResume() {
        super.onResume()
        showInviteDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListener()
    }

    override fun getPresenter(): InviteFriendsContract.Presenter? = mPresenter

    override fun setPresenter(value: InviteFriendsContract.Presenter?) {
        mPresenter = value
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This method and showTapRefreshLl swap the refresh prompt and the scroll content, so exactly
     * one of them is visible.
     */
    override fun hideTapRefreshLl() {
        mTapRefreshLl.visibility = View.GONE
        mRootScrollView.visibility = View.VISIBLE
    }

    override fun setInviteCode(code: String?) {
        val inviteCodeIdTv = requireView().findViewById<TextView>(R.id.invite_code_tv)
        if (inviteCodeIdTv != null) {
            inviteCodeIdTv.text = code
        }
    }

    override fun setInviteInfo(inviteInfo: InviteInfo?) {
        // Missing info, a num of -1, or cash not above 0.00001 all show zero for both counters.
        // For example, num 3 with cash 0.0 still shows "0" friends.
        if (inviteInfo == null || inviteInfo.num == -1 || !(inviteInfo.cash > 0.00001f)) {
            mInviteFriendsNumTv?.text = "0"
            mMoneyEarnedNumTv?.text = getString(R.string.task_center_user_amount_text, "0")
            return
        }

        mInviteFriendsNumTv?.text = inviteInfo.num.toString()
        mMoneyEarnedNumTv?.text = getString(R.string.task_center_user_amount_text, AndroidUtil.moneyFormat(inviteInfo.cash.toString()))
    }

    override fun setInviteRewardValue(img: String?) {
        // A non-null URL is handed to the loader with the default banner as both placeholder and
        // error image. An empty string is also passed to the loader, and then the default resource
        // is set directly as well.
        if (img != null) {
            LoadImageUtil.loadImage(activity, img, mInvitePicBgIv, R.drawable.ic_invite_friends_top_bg, R.drawable.ic_invite_friends_top_bg)
        }
        if (img.isNullOrEmpty()) {
            mInvitePicBgIv?.setImageResource(R.drawable.ic_invite_friends_top_bg)
        }
    }

    override fun setUserTaskInfo(userTaskInfo: UserTaskInfo?) {
    }

    @SuppressLint("SetTextI18n")
    override fun setInviteSimpleRules(rulesConfig: InviteSimpleRulesConfig?) {
        // The section stays visible only when the config is enabled and holds exactly three rules.
        // The title and content are written before the count check, so they are filled even when
        // the section then ends up hidden.
        val isOn = rulesConfig != null && rulesConfig.isEnable
        if (isOn) {
            requireView().findViewById<ConstraintLayout?>(R.id.simple_rules_layout)?.visibility = View.VISIBLE
            handleInviteTipTitle(requireView().findViewById(R.id.invite_tip_title_tv), rulesConfig?.title)
            requireView().findViewById<TextView?>(R.id.invite_tip_content_tv)?.text = rulesConfig?.content

            if (rulesConfig?.rulesList.isNullOrEmpty() || rulesConfig == null || rulesConfig.rulesList == null || rulesConfig.rulesList!!.size != 3) {
                // without exactly three rules the section is hidden again
                requireView().findViewById<ConstraintLayout?>(R.id.simple_rules_layout)?.visibility = View.GONE
                return
            }
            // Each rule fills its numbered title, content and reward views by index; a null entry
            // sets those texts to null, which leaves them empty.
            var rules = rulesConfig.rulesList!![0]
            requireView().findViewById<TextView>(R.id.invite_tip_title1_tv)?.text = rules?.title
            requireView().findViewById<TextView>(R.id.invite_day_content1)?.text = rules?.content
            requireView().findViewById<TextView>(R.id.invite_day_reward1)?.text = rules?.reward

            rules = rulesConfig.rulesList!![1]
            requireView().findViewById<TextView?>(R.id.invite_tip_title2_tv)?.text = rules?.title
            requireView().findViewById<TextView?>(R.id.invite_day_content2)?.text = rules?.content
            requireView().findViewById<TextView?>(R.id.invite_day_reward2)?.text = rules?.reward

            rules = rulesConfig.rulesList!![2]
            requireView().findViewById<TextView?>(R.id.invite_tip_title3_tv)?.text = rules?.title
            requireView().findViewById<TextView?>(R.id.invite_day_content3)?.text = rules?.content
            requireView().findViewById<TextView>(R.id.invite_day_reward3)?.text = rules?.reward
        }

        if (!isOn) {
            requireView().findViewById<ConstraintLayout?>(R.id.simple_rules_layout)?.visibility = View.GONE
        }

    }

    private fun handleInviteTipTitle(titleTv: TextView?, titleStr: String?) {
        // With no activity or an empty title, the TextView keeps its current text.
        activity ?: return
        if (titleStr.isNullOrEmpty()) {
            return
        }

        val demission = CommonEnv.getContext().resources.getDimension(R.dimen.dp_18).toInt()

        val moneyIcon = ContextCompat.getDrawable(activity!!, R.drawable.ic_money)
        moneyIcon ?: return

        try {
            // The icon's height is fixed to dp_18 in pixels, and its width is scaled to keep the
            // aspect ratio using integer math. For example, a 40x20 drawable at 36 px tall gets a
            // width of 40*36/20 = 72. A zero intrinsic height throws inside the try and is printed
            // instead of crashing.
            moneyIcon.setBounds(0, 0, moneyIcon.intrinsicWidth * demission / moneyIcon.intrinsicHeight, demission)
            // The title is wrapped in dashes, with the money icon added after the "*" through the
            // span builder.
            titleTv?.text = Spans.builder().text("- $titleStr ").text("*").image(moneyIcon, 2).text(" -").build()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun showTapRefreshLl() {
        mTapRefreshLl.visibility = View.VISIBLE
        mRootScrollView.visibility = View.GONE
    }

    private fun initView(view: View) {
        mRulesView = view.findViewById(R.id.rules_layout)
        // OR-ing adds the underline while keeping the paint's existing flags; the same is done for
        // mAddTv below.
        mRulesView.paint.flags = mRulesView.paint.flags or Paint.UNDERLINE_TEXT_FLAG

        mAddTv = view.findViewById(R.id.add_tv)
        mAddTv.paint.flags = mAddTv.paint.flags or Paint.UNDERLINE_TEXT_FLAG

        mRootScrollView = view.findViewById(R.id.invite_friend_root_scroll_view)

        mTapRefreshLl = view.findViewById(R.id.tap_to_refresh_ll)

        mInviteFriendsNumTv = view.findViewById(R.id.invite_friends_num_tv)
        mMoneyEarnedNumTv = view.findViewById(R.id.money_earned_num_tv)

        mInviteFriendsLayout = view.findViewById(R.id.invite_friend_image_layout)
        mUserInfoLayout = view.findViewById(R.id.user_info_layout)

        mInvitePicBgIv = view.findViewById(R.id.invite_pic_bg_iv);
        mInviteBtnLayout = view.findViewById(R.id.invite_btn_layout)
        mRankLayout = view.findViewById(R.id.rank_layout)
        mRulesListLayout = view.findViewById(R.id.rules_list_layout)

        requireView().findViewById<ImageView>(R.id.invite_record_iv)?.visibility = View.VISIBLE

        mRankLayout?.expandTouchArea(20)
    }

    private fun initListener() {
        // Every listener points at this fragment's onClick, which dispatches on the view id.
        mRulesView.setOnClickListener(this)
        mAddTv.setOnClickListener(this)
        mInviteFriendsLayout?.setOnClickListener(this)
        mTapRefreshLl.setOnClickListener(this)
        mUserInfoLayout?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.invite_code_copy).setOnClickListener(this)
        mInviteBtnLayout?.setOnClickListener(this)
        mRankLayout?.setOnClickListener(this)
        mRulesListLayout?.setOnClickListener(this)
    }

    private fun initPresenter() {
        // A presenter already supplied through setPresenter is reused; preLoadData runs on every
        // call either way.
        if (mPresenter == null) {
            mPresenter = InviteFriendsPresenter(activity, this)
        }
        mPresenter?.preLoadData()
    }

    private fun onLazyLoad() {
        initPresenter()
    }

    private fun showCashRewardDialog() {
        // Called only from showInviteDialog after its activity check, which is why the !! holds
        // here. The amount shown is diffCash, the increase carried by the update, not the running
        // total.
        val dialog = CashDialog(activity!!)
        dialog.setNum(AndroidUtil.moneyFormat(mInviteInfo?.diffCash?.toString()))
        dialog.setTitle(InviteFriendsLogic.getInstance().getInviteFriendName())
        dialog.show()
    }

    private fun clickToInvite() {
        // Without share info the failure is logged, toasted and reported as "action_error", and no
        // share starts, so no REQ_SHARE result will arrive.
        val invite = InviteFriendsLogic.getInstance().getInviteFriendInfo() ?: run {
            LogUtil.Print.e(TAG, "share fail: info null")
            ToastUtil.showToastLong(activity, R.string.share_fail)
            InviteFriendsReport.referInviteFriends(2, "action_error", "invitebtn")
            return
        }

        // The share is launched from this fragment with REQ_SHARE so its result returns to
        // onActivityResult here. The install info carries share_pub, share_subpub and the user's
        // code from the task manager service.
        ShareLogic.shareWhatsApp(this,
                ZipCommentUtil.InstallInfoModel(invite.share_pub, invite.share_subpub, null, ISPService.getService(ISPTaskMgr::class.java).getTaskUserInfoCode()),
                invite.share_text, invite.share_image,
                REQ_SHARE, "refer_invite_friends", mapOf(Pair("type", "invitebtn")))
    }

    private fun showInviteCancelDialog() {
        activity?.let {
            // The retry button reports a "cancelbtn" click and runs clickToInvite again, so a
            // cancelled share can be retried any number of times.
            val cancelDialog = InviteCancelDialog(it) {
                InviteFriendsReport.referInviteFriendsClick("cancelbtn")
                clickToInvite()
            }
            cancelDialog.show()
        }
    }

    companion object {
        @JvmField
        val TAG = LogUtil.Tag("InviteFriendsF")
        /**
         * Request code that ties the share launched in clickToInvite to the check in
         * onActivityResult.
         */
        const val REQ_SHARE = 0x100
    }
}
