/*
 * Draws reward labels around a wheel image, one per 45-degree sector. setRewardText decodes the
 * money and coin icons in a background coroutine, then on the main thread replaces mTextList and
 * calls invalidate. onDraw then draws each of the MAX_NUM slots at the top centre of the view, as
 * a "+quota" label with an optional icon below it. After each slot it rotates the canvas so the
 * next slot lands in the next sector.
 */
package com.obsanor.promotion.turntable.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.ixnobex.library.base.CommonEnv
import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.promotion.R
import com.obsanor.promotion.turntable.net.bean.LotteryInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WheelImgView : AppCompatImageView {

    companion object {
        /**
         * Sector count: 8 slots times the 45-degree step in onDraw gives one full turn.
         */
        const val MAX_NUM = 8
    }

    /**
     * Volatile because the bitmaps are assigned in a background coroutine and read by onDraw on
     * the main thread.
     */
    @Volatile
    var mCoinBt: Bitmap? = null
    @Volatile
    var mMoneyBt: Bitmap? = null

    var mRewardTextPaint: Paint? = null

    /**
     * Baseline of the label text, 25dp from the top in pixels; icons start lower, at mBtMarginTop.
     */
    val marginTop = DisplayUtil.dip2px(CommonEnv.getContext(), 25f).toFloat()

    val mBtMarginTop = DisplayUtil.dip2px(CommonEnv.getContext(), 45f).toFloat()

    constructor(context: Context) : super(context) {
        initParam(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initParam(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initParam(context)
    }

    private fun initParam(context: Context) {
        mRewardTextPaint = Paint().also { p ->
            p.isAntiAlias = true
            p.isDither = true
            p.color = Color.WHITE
            p.textSize = DisplayUtil.dip2px(context, 16f).toFloat()
            p.typeface = Typeface.DEFAULT_BOLD
        }
    }

    val mTextList = mutableListOf<LotteryInfo>()

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        mRewardTextPaint?.let { paint ->

            if (mTextList.isEmpty()) return


            // Slots past the end of mTextList have a null lotteryInfo, so they show "+0" and no
            // icon.
            for (i in 0 until MAX_NUM) {

                val lotteryInfo = if (i < mTextList.size) {
                    mTextList[i]
                } else null

                //绘制文字
                val text = StringBuilder("+")
                    .append(lotteryInfo?.quota ?: "0")
                    .toString()

                val textwidth = paint.measureText(text)

                canvas?.drawText(
                    text, (width - textwidth) / 2f, marginTop,
                    paint
                )

                //绘制图片
                if (lotteryInfo?.type.equals("4") && mMoneyBt != null) {
                    canvas?.drawBitmap(
                        mMoneyBt!!, (width - mMoneyBt!!.width) / 2f, mBtMarginTop,
                        mRewardTextPaint
                    )
                } else if (lotteryInfo?.type.equals("2") && mCoinBt != null) {
                    canvas?.drawBitmap(
                        mCoinBt!!, (width - mCoinBt!!.width) / 2f, mBtMarginTop,
                        mRewardTextPaint
                    )
                }


                // Each step turns 45 degrees counter-clockwise about the centre, so eight steps
                // add up to 360.
                canvas?.rotate(-45f, width / 2f, height / 2f)
            }


        }


    }


    fun setRewardText(list: List<LotteryInfo>?) {

        GlobalScope.launch {

            mMoneyBt = BitmapFactory.decodeResource(
                CommonEnv.getContext().resources, R.drawable.ic_money
            )

            mCoinBt = BitmapFactory.decodeResource(
                CommonEnv.getContext().resources,
                R.drawable.ic_token
            )

            // The list swap runs on the main thread, the same thread that reads mTextList in
            // onDraw.
            withContext(Dispatchers.Main) {
                mTextList.clear()
                list?.let { newList ->
                    mTextList.addAll(newList)
                    invalidate()
                }
            }
        }
    }


}
