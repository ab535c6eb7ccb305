/*
 * Binds the task-list row that shows a phone-binding task beside an invite-code entry, or the
 * invite-code entry on its own. setInfo chooses one of three states from the task it is given and
 * the invite-code task held by ISPInviteMgr: collapsed to zero height, code entry only, or both
 * together. Taps on either code entry go through onInviteTaskClick, which sends users without a
 * bound phone to phone binding before the code screen can open. Taps on the task button, the
 * finished layout or the row hand the task to TaskListClickLogic. The invite-code show event is
 * reported through report(), which checks and sets a locally saved flag per user id.
 */
package com.obsanor.task.adapter.task

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.library.base.CommonEnv
import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.util.ClickUtil
import com.obsanor.base.util.LogUtil
import com.obsanor.report.task.EarnMoneyReport
import com.obsanor.report.task.InviteFriendsReport
import com.obsanor.task.R
import com.obsanor.task.common.appjoint.ISPInviteMgr
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.list.TaskListClickLogic
import com.obsanor.task.logic.ui.TaskUILogic

/**
 * mContext may be null. It is passed on unchanged to the login, invite, click and icon helpers.
 */
class TaskBindPhoneVH(view: View, val mContext: Context?) : RecyclerView.ViewHolder(view) {
    var mInfo: TaskItem? = null
    var mNameTx: AppCompatTextView? = null
    var mImageIv: AppCompatImageView? = null
    var mSubmitTv: AppCompatTextView? = null
    var mRewardTv: AppCompatTextView? = null
    var mRewardIv: AppCompatImageView? = null
    var mFinishedBtnLl: LinearLayout? = null
    var mContentTx: TextView? = null
    var mRootFl: FrameLayout? = null
    var mHeight = 0
    var mBindAndCodeTaskLl: LinearLayout? = null
    var mOnlyCodeTaskRl: RelativeLayout? = null
    var mInputCodeTaskRl: RelativeLayout? = null
    var mInputCodeSrc: AppCompatImageView? = null
    var mInputCodeTaskNameTv: TextView? = null
    var mInputCodeBtn: TextView? = null
    var mOnlyInputCodeSrc: AppCompatImageView? = null
    var mOnlyInputCodeTaskNameTv: TextView? = null
    var mOnlyInputCodeBtn: TextView? = null

    /**
     * Does nothing when the login service reports invalid user info. Otherwise it either starts
     * phone binding or opens the invite-code screen and sends two click reports.
     */
    private fun onInviteTaskClick() {
        val ispLoginService = ISPService.getService(ISPLoginMgr::class.java)
        if (!ispLoginService.isUserInfoValid) {
            return
        }
        // The !! assumes that valid user info means getGameCenterUser returns a user. A null here
        // throws.
        val user = ispLoginService.getGameCenterUser()!!
        if (!user.isPhoneBind()) {
            // Users without a bound phone go to phone binding instead, and no click reports are
            // sent on that path.
            ispLoginService.toBindPhone(mContext, "invite_input_code")
        } else {
            ISPService.getService(ISPInviteMgr::class.java).launchInviteCodeAct(mContext)
            InviteFriendsReport.inviteInputCode("input_click")
            EarnMoneyReport.taskClick("invite_code")
        }

    }

    /**
     * Each view is looked up once per holder. Every field is nullable, so later code uses safe
     * calls and skips any view the layout lacks.
     */
    init {
        mNameTx = view.findViewById(R.id.item_task_name_text)
        mImageIv = view.findViewById(R.id.item_task_ic)
        mSubmitTv = view.findViewById(R.id.item_task_submit_tv)
        mRewardTv = view.findViewById(R.id.item_task_reward_tv)
        mRewardIv = view.findViewById(R.id.item_task_reward_ic)
        mFinishedBtnLl = view.findViewById(R.id.item_task_submit_finished_ll)
        mContentTx = view.findViewById(R.id.item_task_content_text)
        mRootFl = view.findViewById(R.id.item_task_bind_phone_root)
        mHeight = DisplayUtil.dip2px(CommonEnv.getContext(), 108f)
        mBindAndCodeTaskLl = view.findViewById(R.id.item_phone_and_input_task_ll)
        mOnlyCodeTaskRl = view.findViewById(R.id.item_only_input_code_view_rl)
        mInputCodeTaskRl = view.findViewById(R.id.item_input_code_view_rl)
        mInputCodeSrc = view.findViewById(R.id.item_input_code_ic)
        mInputCodeTaskNameTv = view.findViewById(R.id.item_input_code_task_name_text)
        mInputCodeBtn = view.findViewById(R.id.item_input_code_task_btn)
        mOnlyInputCodeSrc = view.findViewById(R.id.item_only_input_code_ic)
        mOnlyInputCodeTaskNameTv = view.findViewById(R.id.item_only_input_code_task_name_text)
        mOnlyInputCodeBtn = view.findViewById(R.id.item_only_input_code_task_btn)

    }

    /**
     * There are three outcomes. With info null and no invite-code task, the row collapses. With
     * info null and an invite-code task, only the code entry shows. With info non-null, the
     * combined layout shows, filled from the invite-code task or with default text and icon.
     */
    fun setInfo(info: TaskItem?) {
        val taskInfoService = ISPService.getService(ISPInviteMgr::class.java)
        val inputCodeTaskItem = taskInfoService.inviteCodeTaskItem
        if (info == null) {
            if (inputCodeTaskItem == null) {
                // Zero height as well as GONE keeps the row from taking space. The other branches
                // set WRAP_CONTENT again because a recycled holder may arrive collapsed.
                mRootFl?.layoutParams?.height = 0
                mRootFl?.visibility = View.GONE
                return
            } else {
                mBindAndCodeTaskLl?.visibility = View.GONE
                mOnlyCodeTaskRl?.visibility = View.VISIBLE
                setInputCodeTaskItem(inputCodeTaskItem)
                setInputCodeClick()
                mRootFl?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                mRootFl?.visibility = View.VISIBLE
                return
            }
        } else {
            mBindAndCodeTaskLl?.visibility = View.VISIBLE
            mOnlyCodeTaskRl?.visibility = View.GONE
            if (inputCodeTaskItem != null) {
                setInputCodeTaskItem(inputCodeTaskItem)
            } else {
                setInputCodeDefault()
            }
            setInputCodeClick()
        }
        // This restores the height and visibility that an earlier null bind on this reused holder
        // may have cleared.
        mRootFl?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mRootFl?.visibility = View.VISIBLE
        // mInfo is only assigned here, so it keeps its previous value when setInfo returns early
        // for a null info.
        mInfo = info
        val context: Context? = mNameTx?.context
        mNameTx?.text = info?.name
        info?.let {
            // The description view is hidden when desc is null or empty, so no blank line is left.
            if (!it.desc.isNullOrEmpty()) {
                mContentTx?.visibility = View.VISIBLE
                mContentTx?.text = it.desc
            } else {
                mContentTx?.visibility = View.GONE
            }
        }
        TaskUILogic.loadIcon(context, info, mImageIv)
        val target: String = info?.target ?: ""

        // The button, reward text, reward icon and click listeners are only set up when both
        // target and reward_info.quota are non-empty. For example, target "" skips all of them.
        if (!target.isNullOrEmpty() && info?.reward_info != null
                && !info?.reward_info?.quota.isNullOrEmpty()) {
            // A NumberFormatException from setUiInfo is logged and swallowed. Any steps after the
            // throwing call are then skipped, but the reward icon is still set.
            try {
                setUiInfo(info)
            } catch (e: NumberFormatException) {
                LogUtil.e(e)
            }
            TaskUILogic.setRewardIc(mRewardIv, info)
        }
    }

    /**
     * 设置ui
     */
    private fun setUiInfo(b: TaskItem?) {
        // All three click targets share one route: a fast-click check, then
        // TaskListClickLogic.onClickInfo with this task.
        if (b == null) {
            return
        }
        TaskUILogic.setTaskBtn(b, mContext, mSubmitTv, mFinishedBtnLl)
        TaskUILogic.setQuota(b, mRewardTv)

        mSubmitTv?.setOnClickListener {
            if (!ClickUtil.isFastClick()) {
                TaskListClickLogic.getInstance().onClickInfo(b, mContext)
            }
        }
        mFinishedBtnLl?.setOnClickListener {
            if (!ClickUtil.isFastClick()) {
                TaskListClickLogic.getInstance().onClickInfo(b, mContext)
            }
        }
        // A row tap only acts when the submit text or the finished layout is visible. With both
        // hidden, the tap is ignored.
        itemView.setOnClickListener {
            if (!ClickUtil.isFastClick()) {
                if (mSubmitTv != null && mSubmitTv?.visibility == View.VISIBLE) {
                    TaskListClickLogic.getInstance().onClickInfo(b, mContext)
                } else if (mFinishedBtnLl != null && mFinishedBtnLl?.visibility == View.VISIBLE) {
                    TaskListClickLogic.getInstance().onClickInfo(b, mContext)
                }
            }

        }
    }

    /**
     * Both code containers share one handler. Only one of them is visible after setInfo, so each
     * tap leads to a single onInviteTaskClick.
     */
    private fun setInputCodeClick() {
        mInputCodeTaskRl?.setOnClickListener { onInviteTaskClick() }
        mOnlyCodeTaskRl?.setOnClickListener { onInviteTaskClick() }
    }

    /**
     * This is the fallback when ISPInviteMgr has no invite-code task: fixed string and drawable
     * for both variants.
     */
    private fun setInputCodeDefault() {
        mInputCodeTaskNameTv?.setText(R.string.invite_code)
        mOnlyInputCodeTaskNameTv?.setText(R.string.invite_code)
        mInputCodeSrc?.setImageResource(R.drawable.ic_input_invite_code_task)
        mOnlyInputCodeSrc?.setImageResource(R.drawable.ic_input_invite_code_task)
    }

    /**
     * Both variants are filled so that whichever container setInfo made visible is up to date.
     * report() runs on every such bind and relies on its saved flag to avoid repeat reports.
     */
    private fun setInputCodeTaskItem(inputCode: TaskItem) {
        mInputCodeTaskNameTv?.setText(inputCode.name)
        mOnlyInputCodeTaskNameTv?.setText(inputCode.name)
        TaskUILogic.loadIcon(mContext, inputCode, mInputCodeSrc)
        TaskUILogic.loadIcon(mContext, inputCode, mOnlyInputCodeSrc)
        report()
    }

    private fun report() {
        var uid = ""
        ISPService.getService(ISPLoginMgr::class.java).getGameCenterUser()?.let {
            uid = it.uid
        }
        // The show event is sent only while the saved flag for this uid is unset, then the flag is
        // set. Later binds for the same uid therefore send nothing.
        if (!AppLocalSaveUtil.isInputInviteCodeTaskShow(uid)) {
            InviteFriendsReport.inviteInputCode("input_show", null)
            AppLocalSaveUtil.setInputInviteCodeTaskShow(uid)
        }
    }
}
