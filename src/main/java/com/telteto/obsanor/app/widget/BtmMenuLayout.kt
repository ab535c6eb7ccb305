/*
 * Builds a four-tab bottom menu from an inflated layout, keeps the selected tab as a string tag,
 * and repaints each tab's icon and text color when that tag changes. Clicks map a tab's view id to
 * a tag and go through changeFrm, which outside callers can also use and which notifies the
 * registered OnSelectMenuListener. While the main guide has not been reported, two of the tab
 * views are also handed to MainGuideLogic.
 */
package com.telteto.obsanor.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.telteto.obsanor.app.R
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.BugReport
import com.obsanor.main.logic.MainGuideLogic

class BtmMenuLayout : LinearLayout, View.OnClickListener {
    private lateinit var mCenterMenuLl: LinearLayout
    private lateinit var mRecommendMenuLl: RelativeLayout
    private lateinit var mTaskMenuLl: LinearLayout
    private lateinit var mMeMenuLl: LinearLayout
    private lateinit var mCenterIv: ImageView
    private lateinit var mCenterTv: TextView
    private lateinit var mRecommendIv: ImageView
    private lateinit var mRecommendTv: TextView
    private lateinit var mTaskIv: ImageView
    private lateinit var mTaskTv: TextView
    private lateinit var mMeIv: ImageView
    private lateinit var mMeTv: TextView
    /**
     * Starts as "home", so a first changeFrm("home") returns early with no repaint and no listener
     * call.
     */
    private var mCurTag = "home"
    /**
     * Holds the tag that was current before the last change.
     */
    private var mLastTag = "home"
    private lateinit var mRootLv: LinearLayout
    private lateinit var mMidLv: ConstraintLayout
    private lateinit var mTaskPoint: TextView

    private var mListener: OnSelectMenuListener? = null

    constructor(context: Context?)
            : super(context) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?)
            : super(context, attrs) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Order matters: views are bound first, because the guide hand-off, the listeners and the
     * repaint all read lateinit fields. Only the invite tab is repainted here; the other tabs keep
     * what the layout sets.
     */
    private fun init(context: Context?) {
        initView(context)
        if (!AppLocalSaveUtil.getMainGuideReport()){
            initGuideView()
        }
        initListener()
        setInviteImg(false)
    }

    /**
     * Stores the middle container and the "me" tab in MainGuideLogic's static fields; nothing in
     * this class clears them.
     */
    private fun initGuideView(){
        MainGuideLogic.taskAndInviteMenuView = mMidLv
        MainGuideLogic.meMenuView = mMeMenuLl
    }

    private fun initListener() {
        mCenterMenuLl.setOnClickListener(this)
        mRecommendMenuLl.setOnClickListener(this)
        mTaskMenuLl.setOnClickListener(this)
        mMeMenuLl.setOnClickListener(this)
    }

    private fun initView(context: Context?) {
        // Clears children first so this view holds one copy of the layout. Inflating with
        // attachToRoot true adds the layout into this view and returns this view itself.
        removeAllViews()
        val view = LayoutInflater.from(context).inflate(
                R.layout.view_bottom_menu_layout, this, true)

        mCenterMenuLl = view.findViewById(R.id.center_menu_center_btn)
        mCenterIv = view.findViewById(R.id.center_menu_center_btn_iv)
        mCenterTv = view.findViewById(R.id.center_menu_center_btn_tv)

        // recommend
        mRecommendMenuLl = view.findViewById(R.id.center_menu_task_btn)
        mRecommendIv = view.findViewById(R.id.center_menu_task_btn_iv)
        mRecommendTv = view.findViewById(R.id.center_menu_task_btn_tv)
        // 活动
        mTaskMenuLl = view.findViewById(R.id.center_menu_invite_btn)
        mTaskTv = view.findViewById(R.id.center_menu_invite_btn_tv)
        mTaskIv = view.findViewById(R.id.center_menu_invite_btn_iv)

        // 我的
        mMeMenuLl = view.findViewById(R.id.center_menu_me_btn)
        mMeTv = view.findViewById(R.id.center_menu_me_btn_tv)
        mMeIv = view.findViewById(R.id.center_menu_me_btn_iv)
        mRootLv = view.findViewById(R.id.center_menu_root)
        mMidLv = view.findViewById(R.id.center_menu_mid)
        mTaskPoint = view.findViewById(R.id.center_menu_task_point)
    }

    /**
     * A selected tab uses gc_text_color with the pressed icon; an unselected one uses color_d8d8d8
     * with the normal icon. The other three setters follow the same pattern.
     */
    private fun setCenterImg(isSelect: Boolean) {
        if (isSelect) {
            mCenterTv.setTextColor(ContextCompat.getColor(context, R.color.gc_text_color))
            mCenterIv.setImageResource(R.drawable.ic_btm_menu_center_pressed)
        } else {
            mCenterTv.setTextColor(ContextCompat.getColor(context, R.color.color_d8d8d8))
            mCenterIv.setImageResource(R.drawable.ic_btm_menu_center_normal)
        }
    }

    private fun setTaskImg(isSelect: Boolean) {
        if (isSelect) {
            mRecommendTv.setTextColor(ContextCompat.getColor(context, R.color.gc_text_color))
            mRecommendIv.setImageResource(R.drawable.ic_btm_menu_task_pressed)
        } else {
            mRecommendTv.setTextColor(ContextCompat.getColor(context, R.color.color_d8d8d8))
            mRecommendIv.setImageResource(R.drawable.ic_btm_menu_task_normal)
        }
    }

    private fun setInviteImg(isSelect: Boolean) {
        // Unlike the other setters, a failure here is caught and sent to BugReport rather than
        // thrown.
        try {
            if (isSelect) {
                mTaskTv.setTextColor(ContextCompat.getColor(context, R.color.gc_text_color))
                mTaskIv.setImageResource(R.drawable.ic_btm_menu_invite_pressed)
            } else {
                mTaskTv.setTextColor(ContextCompat.getColor(context, R.color.color_d8d8d8))
                mTaskIv.setImageResource(R.drawable.ic_btm_menu_invite_normal)
            }
        } catch (e: Exception) {
            BugReport.report(e)
        }
    }

    private fun setMeImg(isSelect: Boolean) {
        if (isSelect) {
            mMeTv.setTextColor(ContextCompat.getColor(context, R.color.gc_text_color))
            mMeIv.setImageResource(R.drawable.ic_btm_menu_me_pressed)
        } else {
            mMeTv.setTextColor(ContextCompat.getColor(context, R.color.color_d8d8d8))
            mMeIv.setImageResource(R.drawable.ic_btm_menu_me_normal)
        }
    }

    /**
     * Repeating the current tag does nothing. The new tag is recorded before the switch, so an
     * unknown tag still becomes current while no tab is repainted and the listener is not called;
     * after that, "home" counts as a change again.
     */
    fun changeFrm(tag: String) {
        if (tag == mCurTag) {
            return
        }
        mLastTag = mCurTag
        mCurTag = tag

        // Each branch selects one tab and resets the other three. For example, "invite" highlights
        // mTaskIv/mTaskTv and clears the center, recommend and me views.
        when (tag) {
            "home" -> {
                setCenterImg(true)
                setTaskImg(false)
                setInviteImg(false)
                setMeImg(false)
                mListener?.onSelect("home")
            }
            "me" -> {
                setCenterImg(false)
                setTaskImg(false)
                setInviteImg(false)
                setMeImg(true)
                mListener?.onSelect("me")
            }
            "task" -> {
                setCenterImg(false)
                setTaskImg(true)
                setInviteImg(false)
                setMeImg(false)
                mListener?.onSelect("task")
            }
            "invite" -> {
                setCenterImg(false)
                setTaskImg(false)
                setInviteImg(true)
                setMeImg(false)
                mListener?.onSelect("invite")
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view or any other id changes nothing.
        when (v?.id) {
            R.id.center_menu_me_btn -> changeFrm("me")
            R.id.center_menu_center_btn -> changeFrm("home")
            R.id.center_menu_task_btn -> changeFrm("task")
            R.id.center_menu_invite_btn -> changeFrm("invite")
        }
    }

    fun setSelectMenuListener(listener: OnSelectMenuListener?) {
        mListener = listener
    }

    /**
     * red point for task
     */
    fun showTaskMenuPoint(show: Boolean) {
        if (show) {
            mTaskPoint.visibility = VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden dot takes no layout space.
            mTaskPoint.visibility = GONE
        }
    }

    /**
     * onSelect only ever receives "home", "me", "task" or "invite", and only after the tag
     * actually changes.
     */
    interface OnSelectMenuListener {
        fun onSelect(tag: String)
    }
}
