/*
 * Holds one day cell of the check-in row. On creation it narrows the cell when seven cells at the
 * 40dp minimum width cannot fit across the screen. Tapping the cell opens the sign-in dialog, and
 * setWhereAt fills in the content for each day.
 */
package com.obsanor.task.adapter.signin

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.task.R
import com.obsanor.task.logic.signin.SignInUILogic

class CheckInVh(val context: Context?, val view: View) :  RecyclerView.ViewHolder(view) {

    private var mRootLl = view.findViewById<LinearLayout>(R.id.check_in_root_ll)
    private var mCheckRewardTv = view.findViewById<TextView>(R.id.check_in_tv)
    private var mCheckOkIm = view.findViewById<ImageView>(R.id.check_in_ok_iv)
    private var mCheckDayTv = view.findViewById<TextView>(R.id.check_in_day_tv)
    private var mCheckRv = view.findViewById<RelativeLayout>(R.id.check_in_rv)

    init {
        // 一行放 7 个条目，放不下最小宽度时缩小条目宽度
        val mMinWidth = DisplayUtil.dip2px(context, 40f).toFloat()
        val leftMargin = DisplayUtil.dip2px(context, 9f).toFloat()
        // Each cell gets the screen width minus 40dp of padding and six 9dp gaps, split seven
        // ways. For example, at 3x density on a 1080px screen: (1080 - 120 - 6*27) / 7 = 114px,
        // which is below the 120px minimum, so the root is shrunk to 114px.
        val parentWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 40f) - 6 * leftMargin) / 7
        // When the available width is at or above the minimum, the layout's own width is kept.
        if (mMinWidth > parentWidth) {
            val layoutParams = mRootLl.layoutParams as ViewGroup.LayoutParams
            layoutParams.width = parentWidth.toInt()
            mRootLl.layoutParams = layoutParams
        }

        mRootLl.setOnClickListener {
            SignInUILogic.showDialog(context)
        }
    }

    fun setWhereAt(whereAt:Int) {
        // The cell's position is the only input, and SignInUILogic sets the reward text, day
        // label, check mark and background for that day.
        SignInUILogic.setScoreRewardTvAndImg(whereAt,mCheckRewardTv,mCheckDayTv,mCheckOkIm,mCheckRv,null,true)
    }
}
