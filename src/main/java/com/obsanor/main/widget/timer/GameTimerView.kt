/*
 * Timer indicator with two modes: a single result icon for the unknown, success and fail states,
 * or, while running, the progress view, progress text, current-status icon and triangle view.
 * setStatus switches between modes only by toggling visibility and, for result states, swapping
 * the icon. setProgress hands the progress view a fraction of mMaxProgress. Construction inflates
 * view_game_timer, looks up the children and applies the UnKnown state.
 */
package com.obsanor.main.widget.timer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.obsanor.main.R

/**
 * description: 计时状态视图
 */
class GameTimerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    // 进度条
    private var mProgressView: CircleProgressView? = null
    // 当前状态 记时
    private var mCurStatusIv: ImageView? = null
    // 结果状态 未知/成功/失败
    private var mStatusIv: ImageView? = null
    // 当前进度文字
    private var mCurTextTv: TextView? = null
    // 计时 三角型
    private var mTriangle: View? = null

    // 最大进度 单位毫秒
    private var mMaxProgress: Long = 15 * 1000
    // 当前进度
    private var mProgress: Long = 0

    // 状态
    private var mStatus: GameTimerStatus = GameTimerStatus.UnKnown


    //region setXXX

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_game_timer, this)

        mProgressView = findViewById(R.id.progress_view)
        mCurStatusIv = findViewById(R.id.cur_status_iv)
        mStatusIv = findViewById(R.id.status_iv)
        mCurTextTv = findViewById(R.id.cur_text_tv)
        mTriangle = findViewById(R.id.cur_triangle)

        // Starts in UnKnown, so only the result icon is visible until a caller sets Running.
        setStatus(GameTimerStatus.UnKnown)
    }

    private fun init(context: Context) {
        initView(context)
    }

    /**
     * Toggles between VISIBLE and INVISIBLE, so hidden children keep their layout space. A GONE
     * view becomes visible when requested but stays GONE when asked to hide, and nothing is
     * written if the state already matches.
     */
    private fun setVisibility(view: View?, isVisibility: Boolean) {
        if (view == null) {
            return
        }

        if (view.visibility != View.VISIBLE && isVisibility) {
            view.visibility = View.VISIBLE
        } else if (view.visibility == View.VISIBLE && !isVisibility) {
            view.visibility = View.INVISIBLE
        }
    }

    /**
     * Not applied until the next setProgress call, because the fraction is computed only there.
     */
    fun setMaxProgress(max: Long) {
        this.mMaxProgress = max
    }

    /**
     * Fraction of the max as a float, e.g. 6000 of 15000 gives 0.4. Values beyond the max or below
     * zero are passed through unclamped.
     */
    fun setProgress(progress: Long) {
        this.mProgress = progress
        mProgressView?.setProgress(mProgress * 1.0f / mMaxProgress)
    }

    fun setProgressText(text: String?) {
        mCurTextTv?.text = text
    }

    /**
     * UnKnown, Fail and Success each show only mStatusIv with their own drawable. Running shows
     * the other four views and hides mStatusIv without changing its image.
     */
    fun setStatus(status: GameTimerStatus) {
        mStatus = status

        when (status) {
            GameTimerStatus.UnKnown -> {
                setVisibility(mProgressView, false)
                setVisibility(mCurStatusIv, false)
                setVisibility(mCurTextTv, false)
                setVisibility(mTriangle, false)
                setVisibility(mStatusIv, true)

                mStatusIv?.setImageResource(R.drawable.ic_timer_unknown)
            }

            GameTimerStatus.Fail -> {
                setVisibility(mProgressView, false)
                setVisibility(mCurStatusIv, false)
                setVisibility(mCurTextTv, false)
                setVisibility(mTriangle, false)
                setVisibility(mStatusIv, true)

                mStatusIv?.setImageResource(R.drawable.ic_timer_fail)
            }

            GameTimerStatus.Success -> {
                setVisibility(mProgressView, false)
                setVisibility(mCurStatusIv, false)
                setVisibility(mCurTextTv, false)
                setVisibility(mTriangle, false)
                setVisibility(mStatusIv, true)

                mStatusIv?.setImageResource(R.drawable.ic_timer_success)
            }

            GameTimerStatus.Running -> {
                setVisibility(mProgressView, true)
                setVisibility(mCurStatusIv, true)
                setVisibility(mCurTextTv, true)
                setVisibility(mTriangle, true)
                setVisibility(mStatusIv, false)
            }
        }
    }

    //endregion

    init {
        // Kept after every property initializer because Kotlin runs initializers and init blocks
        // in declaration order. If it were earlier, the views found by initView would be reset to
        // null by the initializers that follow, and setStatus would run before mStatus was
        // initialized.
        init(context)
    }
}
