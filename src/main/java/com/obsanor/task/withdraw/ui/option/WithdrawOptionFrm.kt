/*
 * Shows the withdraw amount choices, lets the user pick one and redeem it through the presenter,
 * and shows the result as dialogs or toasts. After onViewCreated binds the views and listeners,
 * onActivityCreated builds the presenter and asks it to load data; the presenter then calls back
 * setAmountOption, setUserInfo, setPaytm, the PAN card setters and the dialog methods. A separate
 * time-limited radio and the RadioGridGroup each keep the other cleared, so that at most one
 * WithdrawItem is selected for redeem. mDialog holds the current result dialog, which is replaced
 * on each show, and mLoadingDialog finishes the activity if the user dismisses it.
 */
package com.obsanor.task.withdraw.ui.option

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.ui.BaseFragment
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.ClickUtil
import com.obsanor.base.util.ToastUtil
import com.obsanor.base.widget.BaseDialog
import com.obsanor.base.widget.loading.SmallLoadingDialog
import com.obsanor.config.ConfigLogic
import com.obsanor.config.WithdrawConfig
import com.obsanor.report.task.WithdrawReport
import com.obsanor.task.common.appjoint.ISPInviteMgr
import com.obsanor.task.common.appjoint.ISPRecordMgr
import com.obsanor.task.common.model.UserTaskInfo
import com.obsanor.task.withdraw.R
import com.obsanor.task.withdraw.model.WithdrawItem
import com.obsanor.task.withdraw.ui.option.dialog.WithdrawErrorDialog
import com.obsanor.task.withdraw.ui.option.dialog.WithdrawFailDialog
import com.obsanor.task.withdraw.ui.option.dialog.WithdrawLimitFailDialog
import com.obsanor.task.withdraw.ui.option.dialog.WithdrawPanCardReviewDialog
import com.obsanor.task.withdraw.ui.option.dialog.WithdrawSuccessDialog
import com.obsanor.task.withdraw.ui.paytm.PaytmActivity
import com.obsanor.task.withdraw.widget.RadioGridGroup

/**
 * mToInviteFriends controls the error and limit dialogs: only when it is true do they change their
 * button or, on dismiss, finish the activity and open the invite page. Null and false behave alike
 * because every check is `== true`.
 */
class WithdrawOptionFrm constructor(
    private val mToInviteFriends: Boolean?
) : BaseFragment(), WithdrawOptionContract.View,
    CompoundButton.OnCheckedChangeListener, RadioGridGroup.OnCheckedChangeListener,
    View.OnClickListener {

    /**
     * Passes null, so an instance made this way never redirects to the invite page.
     */
    constructor() : this(null)

    companion object {
        fun newInstance(toInviteFriends: Boolean?): WithdrawOptionFrm {
            return WithdrawOptionFrm(toInviteFriends)
        }
    }

    /**
     * Time-limited option kept outside the grid; its tag carries the WithdrawItem that redeem
     * sends.
     */
    private lateinit var mLimitedAmountRadio: RadioButton
    private var mPresenter: WithdrawOptionContract.Presenter? = null
    private lateinit var mAmountGroup: RadioGridGroup
    private lateinit var mRedeemBtn: Button
    /**
     * Non-null only while a loading dialog exists; hideLoadingUI sets it back to null.
     */
    private var mLoadingDialog: SmallLoadingDialog? = null
    /**
     * Holds one result dialog at a time; every show method dismisses the previous one before
     * assigning a new one.
     */
    private var mDialog: BaseDialog? = null
    private lateinit var mTipTv: TextView
    private lateinit var mTapToRefreshLl: LinearLayout
    private lateinit var mWithdrawLayout: View
    private lateinit var mPaytmTv: TextView
    private lateinit var mPanStatusLayout: View
    private lateinit var mPanStatusIconIv: ImageView
    private lateinit var mPanStatusTv: TextView
    private lateinit var mNoteTv: TextView
    private lateinit var mLimitedTip: TextView
    private lateinit var mDetailBtn: Button

    private lateinit var mResetTipTv: TextView
    private lateinit var mAmountTx: AppCompatTextView
    private lateinit var mBackBtn: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frm_withdraw_option, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before initListener, because the listeners are set on lateinit fields
        // that initView assigns; in the other order, the first access throws
        // UninitializedPropertyAccessException.
        initView(view)
        initListener()
    }

    private fun initView(view: View) {
        mLimitedAmountRadio = view.findViewById(R.id.time_limited_amount_radio)
        mAmountGroup = view.findViewById(R.id.amount_group)
        mRedeemBtn = view.findViewById(R.id.redeem_btn)
        mTipTv = view.findViewById(R.id.withdraw_tip_tv)
        mLimitedTip = view.findViewById(R.id.withdraw_limited_tv)
        mTapToRefreshLl = view.findViewById(R.id.tap_to_refresh_ll)
        mWithdrawLayout = view.findViewById(R.id.withdraw_layout)
        mPaytmTv = view.findViewById(R.id.paytm_tv)
        mPanStatusLayout = view.findViewById(R.id.pan_card_status_layout)
        mPanStatusIconIv = view.findViewById(R.id.pan_card_status_icon_iv)
        mPanStatusTv = view.findViewById(R.id.pan_card_status_tv)
        mNoteTv = view.findViewById(R.id.withdraw_note_tv)
        mDetailBtn = view.findViewById(R.id.redeem_detail_btn)
        mResetTipTv = view.findViewById(R.id.withdraw_reset_tip_tv)
        mAmountTx = view.findViewById(R.id.user_amount_tv)

        // Leaves the layout's own text in place when the configured tip is null or empty.
        setWithdrawResetTip()
        initTitleView(view)
    }

    private fun setWithdrawResetTip() {
        val tip = ConfigLogic.getInstance().withdrawResetTip
        if (!tip.isNullOrEmpty()) {
            mResetTipTv.text=tip
        }
    }

    private fun initTitleView(view:View) {
        val title = view.findViewById<TextView>(R.id.top_title_text)
        val titleLayout = view.findViewById<View>(R.id.title_layout)
        title.setText(R.string.withdraw_title)
        // The title layout may be absent from the inflated view, hence the null check.
        if (titleLayout!=null){
            titleLayout.setBackgroundResource(R.color.transparent)
        }
        mBackBtn = view.findViewById(R.id.top_title_back)
    }


    @SuppressLint("ResourceType")
    override fun setAmountOption(list: List<WithdrawItem>?) {
        // With no activity, or a null or empty list, only the refresh UI is shown and the grid is
        // left as it was.
        if (activity==null || list==null || list.isEmpty()){
            showRefreshUI()
            return
        }

        // Clearing the children and the checked id first stops a reload from duplicating buttons
        // or keeping a selection that points at a removed view.
        mAmountGroup.removeAllViews()
        mAmountGroup.resetCheckedId()
        var hasTimeLimitedData = false


        for (withdrawItem in list) {
            // Items with className "activity" go to the standalone radio and all other items
            // become grid buttons. If several items are "activity", each one overwrites the text
            // and tag, so the last one wins.
            if (withdrawItem.className == "activity") {
                hasTimeLimitedData = true
                mLimitedAmountRadio.text =
                    mLimitedAmountRadio.resources.getString(R.string.task_center_withdraw_amount_rs, String.format("%.0f", withdrawItem.amount))
                mLimitedAmountRadio.tag = withdrawItem
                if (withdrawItem.is_receive == 1) {
                    mLimitedAmountRadio.isEnabled = false
                    //如果不能用的话，那么默认就选择其他可以用的
                    mLimitedAmountRadio.isChecked = false
                } else {
                    mLimitedAmountRadio.isEnabled = true
                    //限时活动如果是可以用的，默认选中
                    mLimitedAmountRadio.isChecked = true
                }
                // Runs once per "activity" item, and it posts the selection, so the grid buttons
                // added later in this loop exist by the time the posted check runs.
                showTimeLimitedTask()
            } else {
                mAmountGroup.addView(createRadioButton(withdrawItem))
            }

        }

        // With no limited item, the limited layout is hidden and the first grid button is chosen.
        if (!hasTimeLimitedData) {
            hideTimeLimitedTask()
        }
        showWithdrawUI()
    }

    private fun createRadioButton(withdrawItem: WithdrawItem): RadioButton {
        // Inflated with a null root, so the layout's own params are dropped; the size and margins
        // are set by hand below.
        val radioButton: RadioButton = LayoutInflater.from(context).inflate(R.layout.item_seletct_view, null) as RadioButton
        radioButton.text = getString(R.string.task_center_withdraw_amount_rs, String.format("%.0f", withdrawItem.amount))

        radioButton.tag = withdrawItem
        if (withdrawItem.is_receive == 1) {
            radioButton.isEnabled = false
        } else {
            radioButton.isEnabled = true
        }
        val params =
            ViewGroup.MarginLayoutParams(
                radioButton.resources.getDimension(R.dimen.withdraw_select_width).toInt(),
                radioButton.resources.getDimension(R.dimen.withdraw_select_height).toInt()
            )
        val layoutParams = GridLayout.LayoutParams(params)
        // childCount before addView is this button's index, so margins alternate: index 0 gets
        // rightMargin, index 1 gets leftMargin, index 2 gets rightMargin again.
        if (mAmountGroup.childCount % 2 == 0) {
            layoutParams.rightMargin =
                radioButton.resources.getDimension(R.dimen.withdraw_select_margin_left).toInt()
        } else {
            layoutParams.leftMargin =
                radioButton.resources.getDimension(R.dimen.withdraw_select_margin_left).toInt()
        }
        layoutParams.topMargin =
            radioButton.resources.getDimension(R.dimen.withdraw_select_margin_top).toInt()

        radioButton.layoutParams = layoutParams
        return radioButton
    }



    private fun showTimeLimitedTask() {
        // The selection is posted so that it runs after setAmountOption has added every grid
        // button. Checking the enabled limited radio fires its listener, which clears the grid;
        // otherwise checkFirstView picks the first grid button.
        if (mLimitedAmountRadio.isEnabled) {
            //如果限时活动可以用，那么默认就选中限时活动
            mAmountGroup.post {
                mLimitedAmountRadio.isChecked = true
            }
        } else {
            //如果限时活动不可以用，默认选中第一个可以用的
            mAmountGroup.post {
                mAmountGroup.checkFirstView()
            }
        }
        // The limited radio and its layout replace the plain no-radio icon; hideTimeLimitedTask
        // does the reverse swap.
        requireView().findViewById<ImageView>(R.id.ic_time_limited_no_radio)?.visibility =
            View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.limited_layout)?.visibility =
            View.VISIBLE

        requireView().findViewById<TextView>(R.id.limited_tip_tv)?.text = WithdrawConfig.limitedContent


        // The background's top margin is 28dp while the limited layout shows and 10dp while it is
        // hidden.
        val bg = requireView().findViewById<ImageView>(R.id.bg_time_limited2_iv)
        var layoutParam = (bg?.layoutParams as? ViewGroup.MarginLayoutParams)
        if (layoutParam!=null){
            layoutParam.topMargin = AndroidUtil.dpToPx(28f,context)
        }
        requireView().findViewById<ImageView>(R.id.bg_time_limited2_iv)?.setLayoutParams(layoutParam)
        // Reported on each call, so a list with several "activity" items reports more than once.
        WithdrawReport.oneRupeeShow()
    }

    private fun hideTimeLimitedTask() {
        // Posted for the same reason as in showTimeLimitedTask, after the grid has its buttons.
        mAmountGroup.post {
            mAmountGroup.checkFirstView()
        }
        requireView().findViewById<ImageView>(R.id.ic_time_limited_no_radio)?.visibility =
            View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.limited_layout)?.visibility =
            View.GONE

        val bg = requireView().findViewById<ImageView>(R.id.bg_time_limited2_iv)
        var layoutParam = (bg?.layoutParams as? ViewGroup.MarginLayoutParams)
        if (layoutParam!=null){
            layoutParam.topMargin = AndroidUtil.dpToPx(10f,context)
        }
        requireView().findViewById<ImageView>(R.id.bg_time_limited2_iv)?.setLayoutParams(layoutParam)
    }

    private fun initListener() {
        mDetailBtn.setOnClickListener(this)
        // The standalone radio and the grid each have a listener, and each listener clears the
        // other side to keep one selection.
        mLimitedAmountRadio.setOnCheckedChangeListener(this)
        mAmountGroup.setOnCheckedChangeListener(this)
        mRedeemBtn.setOnClickListener(this)
        mTapToRefreshLl.setOnClickListener(this)
        mBackBtn.setOnClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is built here, after initView, because it calls back into views that must
        // already be bound.
        initPresenter()
    }

    private fun initPresenter() {
        // Created once per fragment instance; both loads are still requested each time this runs.
        if (mPresenter == null) {
            mPresenter = WithdrawOptionPresenter(activity, this)
        }
        mPresenter?.loadUserTaskInfo()
        //获取任务包含的金额和一些文字
        mPresenter?.loadViewInfo()
    }

    /**
     * 第一步reset,未选中
     */
    override fun onCheckedChanged(group: RadioGridGroup?, checkedId: Int) {
        // -1 means nothing is checked, as after clearCheck or resetCheckedId, so there is no item
        // to pass on.
        if (checkedId == -1) {
            return
        }

        //下面的选中了，上面的不选
        mLimitedAmountRadio.setOnCheckedChangeListener(null)
        mLimitedAmountRadio.isChecked = false
        mLimitedAmountRadio.setOnCheckedChangeListener(this)

        // presenter.checked receives each newly selected grid item; a tag that is not a
        // WithdrawItem is ignored.
        val tag = group?.getTagById(checkedId)
        if (tag is WithdrawItem) {
            mPresenter?.checked(tag)
            // Only className "b" shows the limited tip, filled with the rounded amount: an amount
            // of 20.0 is formatted as "20".
            if ("b" == tag.className) {
                mLimitedTip.text = activity?.getString(
                    R.string.withdraw_option_limited_tip,
                    String.format("%.0f", tag.amount)
                )
                mLimitedTip.visibility = View.VISIBLE
            } else {
                mLimitedTip.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Only the standalone limited radio reaches this handler; grid buttons go to the
        // RadioGridGroup overload.
        if (buttonView != null && buttonView.id == R.id.time_limited_amount_radio) {
            //这个部分用于处理修改上面的RadioButton后，增加选择了提现金额
            if (isChecked) {
                //因为修改了这个恶想，那么确认body原先有选中的话，需要吧原先的选中项清空
                mAmountGroup.setOnCheckedChangeListener(null)
                mAmountGroup.clearCheck()
                mAmountGroup.setOnCheckedChangeListener(this)
                val withdrawItem = buttonView.tag
                if (withdrawItem is WithdrawItem) {
                    mPresenter?.checked(withdrawItem)
                }
            }
            // The tip is hidden whether the radio was checked or unchecked.
            mLimitedTip.visibility = View.INVISIBLE
        }
    }

    override fun onClick(v: View?) {
        // Taps that ClickUtil reports as too fast are dropped for every button handled here.
        if (ClickUtil.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.redeem_btn -> {

                val limitedLayout: ConstraintLayout =
                    requireView().findViewById(R.id.limited_layout)
                // The limited item is redeemed only when its layout is visible and its radio is
                // both checked and enabled. Otherwise the grid's checked item is used, and if that
                // tag is not a WithdrawItem, no redeem is sent.
                if (limitedLayout.visibility == View.VISIBLE && mLimitedAmountRadio.isChecked && mLimitedAmountRadio.isEnabled) {
                    val tag = mLimitedAmountRadio.tag
                    if (tag is WithdrawItem) {
                        mPresenter?.redeem(tag)
                    }
                } else {
                    val tag = mAmountGroup.getTagById(mAmountGroup.checkedId)
                    if (tag is WithdrawItem) {
                        mPresenter?.redeem(tag)
                    }
                }
            }

            R.id.tap_to_refresh_ll -> {
                // Reloads only the user task info, not loadViewInfo.
                mPresenter?.loadUserTaskInfo()
            }
            R.id.redeem_detail_btn -> {

                if (activity != null) {
                    ISPService.getService(ISPRecordMgr::class.java).launchWithdrawRecordAct(activity!!)
                }
            }

            R.id.top_title_back -> {
                activity?.onBackPressed()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released first, then the open dialogs are closed. hideLoadingUI removes
        // the dismiss listener, so closing the loading dialog here does not finish the activity.
        mPresenter?.onDestroy()
        mDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        hideLoadingUI()
    }

    override fun getPresenter(): WithdrawOptionContract.Presenter? {
        return mPresenter
    }

    override fun setPresenter(presenter: WithdrawOptionContract.Presenter?) {
        mPresenter = presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setUserInfo(userTaskInfo: UserTaskInfo?) {
        if (userTaskInfo == null) {
            // A null info shows the zero string instead of leaving the old amount.
            mAmountTx.text = getString(R.string.common_float_zero)
        } else {
            mAmountTx.text = userTaskInfo.cash_show
        }

    }

    override fun setPaytm(paytm: String?) {
        // The Paytm line is hidden when the number is null or empty and shown with the number
        // otherwise.
        if (paytm.isNullOrEmpty()) {
            mPaytmTv.visibility = View.GONE
        } else {
            mPaytmTv.visibility = View.VISIBLE
            mPaytmTv.text = activity?.getString(R.string.withdraw_paytm_number, paytm)
        }
    }

    override fun setPanCardAccept() {
        mPanStatusLayout.visibility = View.VISIBLE
        mPanStatusIconIv.setImageResource(R.drawable.ic_pan_card_accept)
        mPanStatusTv.setText(R.string.withdraw_pan_card_status_accept)
    }

    override fun setPanCardReview() {
        mPanStatusLayout.visibility = View.VISIBLE
        mPanStatusIconIv.setImageResource(R.drawable.ic_pan_card_review)
        mPanStatusTv.setText(R.string.withdraw_pan_card_status_review)
    }

    override fun setPanCardPending() {
        mPanStatusLayout.visibility = View.VISIBLE
        mPanStatusIconIv.setImageResource(R.drawable.ic_pan_card_pending)
        mPanStatusTv.setText(R.string.withdraw_pan_card_status_pending)
    }

    override fun setPanCardFail() {
        // A failed status hides the whole status row rather than showing an icon.
        mPanStatusLayout.visibility = View.GONE
    }

    override fun showPanCardReviewDialog() {

        if (activity != null) {
            mDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            // Any dialog still showing has been dismissed above, so only one dialog is on screen.
            mDialog = WithdrawPanCardReviewDialog(activity!!)
            mDialog?.show()
        }
    }

    override fun setWithdrawNote(note: String?) {
        // A null or empty note keeps the current text.
        if (!note.isNullOrEmpty()) {
            mNoteTv.text = note
        }
    }

    override fun lunchBindPaytm() {
        activity?.let { PaytmActivity.launch(it) }
    }

    override fun showTip(tip: String?) {
        mTipTv.text = tip
        if (tip.isNullOrEmpty()) {
            mTipTv.visibility = View.GONE
        } else {
            mTipTv.visibility = View.VISIBLE
        }
    }

    override fun showLoadingUI() {
        // Returns early so a second call does not stack another loading dialog.
        if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            // Already showing, don't stack another loading dialog
            return
        }
        if (activity != null) {
            mLoadingDialog = SmallLoadingDialog(activity!!)
            mLoadingDialog?.setIsLimitTimeDialog(false)
            // A dismiss that hideLoadingUI did not start, such as one by the user, finishes the
            // activity. The listener removes itself first, so it runs only once.
            mLoadingDialog?.setOnDismissListener { dialog: DialogInterface? ->
                mLoadingDialog?.setOnDismissListener(null)
                activity?.finish()
            }
            mLoadingDialog?.show()
        }
    }


    override fun showErrorDialog(tipInt: Int, canInvite: Boolean, type: String?) {
        if (activity != null) {
            mDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            mDialog = WithdrawErrorDialog(activity!!)
            (mDialog as? WithdrawErrorDialog)?.setTitle(tipInt)
            // The button text changes only when the fragment flag and canInvite are both true; the
            // dismiss listener below uses the same condition.
            if (mToInviteFriends == true && canInvite) {
                (mDialog as? WithdrawErrorDialog)?.setButtonText(R.string.to_earn_money)
            }
            // On dismiss with both conditions true, the activity finishes, the invite page opens
            // and the type is reported. Otherwise, the dialog just closes.
            mDialog?.setOnDismissListener {
                mDialog?.setOnDismissListener(null)
                if (mToInviteFriends == true && canInvite) {
                    activity?.finish()
                    ISPService.getService(ISPInviteMgr::class.java)?.openInvitePage()
                    reportToInvitePage(type)
                }
            }
            mDialog?.show()
        }
    }

    private fun reportToInvitePage(type: String?) {
        WithdrawReport.withdrawToInvitePage(type)
    }


    override fun hideLoadingUI() {
        // Removing the listener before dismiss is what keeps a hide started by the code from
        // finishing the activity.
        mLoadingDialog?.setOnDismissListener(null)
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }

    override fun showSuccess() {
        if (activity != null) {
            mDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            mDialog = WithdrawSuccessDialog(activity!!)
            mDialog?.show()
        }
    }


    override fun showFailDialog(tip: String) {
        if (activity != null) {
            mDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            // Replaces the previous dialog and shows the given tip as its title.
            mDialog = WithdrawFailDialog(activity!!)
            (mDialog as WithdrawFailDialog).setTitle(tip)
            mDialog?.show()
        }
    }

    private fun showWithdrawUI() {
        // The amount layout and the refresh prompt are shown in turn; showRefreshUI does the
        // reverse.
        mTapToRefreshLl.visibility = View.GONE
        mWithdrawLayout.visibility = View.VISIBLE
    }

    override fun showUnknownError() {
        if (activity != null) {
            // Shown only while the fragment is attached to an activity.
            ToastUtil.showToastLong(activity, R.string.withdraw_err_unknown)
        }
    }

    override fun showRefreshUI() {
        mWithdrawLayout.visibility = View.GONE
        mTapToRefreshLl.visibility = View.VISIBLE
    }

    override fun showLimitedError() {

        if (activity != null) {
            mDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            mDialog = WithdrawLimitFailDialog(activity!!)
            // Unlike showErrorDialog, only mToInviteFriends is checked here. When it is true,
            // dismissing the dialog finishes the activity, opens the invite page and reports
            // "limit".
            mDialog?.setOnDismissListener {
                mDialog?.setOnDismissListener(null)
                if (mToInviteFriends == true) {
                    activity?.finish()
                    ISPService.getService(ISPInviteMgr::class.java)?.openInvitePage()
                    reportToInvitePage("limit")
                }
            }
            mDialog?.show()
        }
    }
}
