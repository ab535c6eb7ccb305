/*
 * Countdown widget inflated from view_count_down. It converts elapsed time into remaining time,
 * shows it in whole seconds and drives a CountDownBar. A drop of at least mMaxIntervals between
 * two updates shows a signed seconds label, with the middle bar left at the previous remaining
 * time. Smaller steps hide the label and move both bars together. setMaxAndIntervals sets max and
 * resets the stored remaining time, so it is expected before setCurrentProgress.
 */
package com.obsanor.main.widget.timer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.obsanor.main.R

/**
 * description: 倒计时视图，显示剩余时间、减少时间和进度条
 */
class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private var mMax: Long = 0
    private var mProgressTop: Long = 0

    //用来显示倒计时
    private var mTimeTv: TextView? = null //剩余
    private var mTimeReduceTv: TextView? = null //减少

    //进度条
    private var mCountDownBar: CountDownBar? = null

    //显示减少的最大阀值 单位毫秒
    private var mMaxIntervals: Long = 5 * 1000

    init {
        init(context)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_count_down, this)
        mCountDownBar = findViewById(R.id.count_down_bar)
        mTimeTv = findViewById(R.id.time_tv)
        mTimeReduceTv = findViewById(R.id.time_reduce_tv)

        mTimeReduceTv?.visibility = View.INVISIBLE
    }

    private fun setReduceTime(reduceTime: Long) {
        mTimeReduceTv?.visibility = View.VISIBLE
        val second = (reduceTime / 1000).toInt()
        mTimeReduceTv?.text = StringBuilder().append("${second}s")
    }

    private fun setTime(currentTime: Long) {
        val second = (currentTime / 1000).toInt()
        mTimeTv?.text = StringBuilder().append("${second}s")
    }

    /**
     * progress is elapsed time. mProgressTop holds the remaining time from the previous call, and
     * the label shows the truncated seconds of remaining time (7900 shows 7s).
     */
    fun setCurrentProgress(progress: Long) {
        val maxPro = mMax - progress

        setTime(maxPro)

        // E.g. max 15000, interval 5000, previous remaining 12000, progress 8000: remaining is
        // 7000 and the gap of 5000 qualifies. The label shows -5s, and the bar draws mid 12000
        // under top 7000.
        if (Math.abs(mProgressTop - maxPro) >= mMaxIntervals) {
            setReduceTime(maxPro - mProgressTop)
            //刷新
            mCountDownBar?.let {
                it.setProcessMid(mProgressTop)
                it.setProcessTop(maxPro)
                mProgressTop = maxPro
            }
        } else {
            //保存当前进度
            mTimeReduceTv?.visibility = View.INVISIBLE
            mProgressTop = maxPro
            //直接刷新最高进度
            mCountDownBar?.setProcessMid(maxPro)
            mCountDownBar?.setProcessTop(mProgressTop)

        }
    }

    fun setMaxAndIntervals(max: Long, maxIntervals: Long) {
        this.mMax = max

        this.mMaxIntervals = maxIntervals

        mCountDownBar?.setMax(max)

        mProgressTop = max
    }

    /**
     * Shows 0s, hides the reduce label and empties both bars while keeping the current max.
     */
    fun setTimeOver() {
        setTime(0)
        mTimeReduceTv?.visibility = View.INVISIBLE
        mCountDownBar?.updateUI(mMax, 0, 0)
    }

}
