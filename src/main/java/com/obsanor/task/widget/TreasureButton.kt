/*
 * A draggable floating treasure-box button whose state comes from the TreasureBoxLogic singleton.
 * updateTask decides whether the button is shown, and updateUi then shows either a countdown or a
 * ready label. When the countdown ends it calls updateTask again, so the button flips to ready by
 * itself. A click only acts while the ready label is visible. The button's position is restored
 * from local storage on start and saved after each snap to an edge.
 */
package com.obsanor.task.widget

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.obsanor.adlogic.AdLogic
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.LoadImageUtil
import com.obsanor.base.util.ClickUtil
import com.obsanor.base.widget.FloatButton
import com.obsanor.base.widget.countdown.CountdownView
import com.obsanor.report.task.TreasureReport
import com.obsanor.task.R
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.logic.task.TreasureBoxLogic

class TreasureButton : FloatButton {

    private var mIconIv: ImageView? = null
    private var mCountdownView: CountdownView? = null
    private var mReadyTv: TextView? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        // 初始化view
        initView(context)
        // 初始化监听
        initListener()
        // 初始化配置参数
        initConfig()
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_treasure_float_btn, this)
        mIconIv = findViewById(R.id.icon_iv)
        mCountdownView = findViewById(R.id.countdown_view)
        mReadyTv = findViewById(R.id.ready_tv)
    }

    private fun initListener() {
        setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                // Fast repeat clicks are dropped. While the countdown is visible a click does
                // nothing, and a missing task item also stops it before the placement is prepared,
                // TreasureBoxLogic handles the click and the click is reported.
                if(ClickUtil.isFastClick()){
                    return
                }
                if(mReadyTv == null){
                    return
                }
                if(mReadyTv?.visibility == VISIBLE){
                    val taskItem = TreasureBoxLogic.getInstance().taskItem ?: return
                    AdLogic.getInstance().prepare(context, "turn_table_page_treasure_reward")
                    TreasureBoxLogic.getInstance().onClickDailyTreasureBox(taskItem)
                    TreasureReport.floatingBoxClick()
                }
            }
        })
        mCountdownView?.setOnCountdownEndListener(object : CountdownView.OnCountdownEndListener{
            override fun onEnd(v: CountdownView?) {
                updateTask()
            }
        })
    }

    private fun initConfig() {
        mDefaultWidth =
            context.resources.getDimensionPixelSize(R.dimen.treasure_float_width).toFloat()
        mDefaultHeight =
            context.resources.getDimensionPixelSize(R.dimen.treasure_float_height).toFloat()
        isDraggable = true

        // Positioning is posted so it runs after construction has finished. With no saved point
        // the button starts at the right edge, 70% of the way down the screen; for example, a
        // 1080x1920 screen and a 150 px width give (930, 1344).
        post(object : Runnable{
            override fun run() {
                var doubleX = 0
                var doubleY = 0

                var point = AppLocalSaveUtil.getTreasurePoint()
                if(point == null){
                    doubleX = mScreenWidth - context.resources.getDimensionPixelSize(R.dimen.treasure_float_width)
                    doubleY = (mScreenHeight * 0.7f).toInt()
                }else{
                    doubleX = point.x
                    doubleY = point.y
                }
                moveTo(doubleX, doubleY)
                snapToEdge()
            }
        })
    }

    private fun updateUi(taskItem: TaskItem?) {
        // A missing task item or a finished task hides the button instead of updating it.
        if(taskItem == null || TreasureBoxLogic.getInstance().isTaskFinish){
            hide()
        } else {
            var icon = taskItem.image
            val diffTime = TreasureBoxLogic.getInstance().diffTime
            // A positive diffTime shows the countdown, using the action's icon if one is set. Zero
            // or less shows the ready label, using the action's ready icon if one is set. A null
            // diffTime leaves both views as they were and uses the task image as the icon.
            if (diffTime != null) {
                if(diffTime.toLong() > 0){
                    mCountdownView?.start(diffTime.toLong())
                    mCountdownView?.visibility = VISIBLE
                    mReadyTv?.visibility = GONE
                    if(!TreasureBoxLogic.getInstance().action
                            ?.icon.isNullOrEmpty()
                    ){
                        icon = TreasureBoxLogic.getInstance().action?.icon
                    }
                }else{
                    mReadyTv?.visibility = VISIBLE
                    mCountdownView?.visibility = GONE
                    if(!TreasureBoxLogic.getInstance().action?.icon_ready.isNullOrEmpty()){
                        icon = TreasureBoxLogic.getInstance().action?.icon_ready
                    }
                }
            }
            LoadImageUtil.loadImage(context, icon, mIconIv)
        }
    }

    override fun snapToEdge() {
        super.snapToEdge()
        // Only a position with left or top above zero is saved, so a snap to the top-left corner
        // (0, 0) keeps the previously stored point.
        if(left > 0 || top > 0){
            var point = Point(left, top)
            AppLocalSaveUtil.setTreasurePoint(point)
        }
    }

    override fun show() {
        // Showing is refused once the task is finished, even when show is called directly.
        if (!TreasureBoxLogic.getInstance().isTaskFinish){
            super.show()
            AdLogic.getInstance().prepare(context, "turn_table_page_treasure_reward")
            visibility = View.VISIBLE
        }
    }

    fun updateTask() {
        val taskItem = TreasureBoxLogic.getInstance().taskItem
        // Both checks must pass for the button to show and refresh. Otherwise it is hidden, which
        // is also what happens when the countdown ends on a finished task.
        if (TreasureBoxLogic.getInstance().checkTreasureInfo()
            && !TreasureBoxLogic.getInstance().isTaskFinish){
            show()
            updateUi(taskItem)
        }else{
            hide()
        }
    }

}
