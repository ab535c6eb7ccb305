/*
 * Runs the three-step get/set/go ready sequence before a game. A mode-specific view model emits
 * step indices, and each index repaints the background, icon and loading indicator from a local
 * step list. The list must be filled before the view model starts, because its size is passed to
 * start, and an index past its end hands control to next(). Error messages from the view model are
 * posted on the EventBus with the first step's background, and a finish flag closes the host
 * activity. Retry restarts the same sequence.
 */
package com.obsanor.main.ui.game.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obsanor.base.util.LogUtil
import com.obsanor.base.widget.loading.AVLoadingIndicatorView
import com.obsanor.main.R
import com.obsanor.main.event.GameErrorEvent
import com.obsanor.main.mode.GameMode
import com.obsanor.main.mode.LimitedMode
import com.obsanor.main.mode.NormalMode
import com.obsanor.main.model.GameReadyStep
import com.obsanor.main.viewmodel.game.AbsGameReadyVM
import com.obsanor.main.viewmodel.game.limited.LimitedReadyVM
import com.obsanor.main.viewmodel.game.normal.NormalReadyVM
import org.greenrobot.eventbus.EventBus

class ReadyFrm(gameMode: GameMode, listener: GamePage.PageListener?) : GamePage(gameMode, listener) {

    companion object {
        const val NAME = "ReadyPage"
        private val TAG = LogUtil.Tag(NAME)
        fun getFrm(gameMode: GameMode, listener: GamePage.PageListener?): ReadyFrm = ReadyFrm(gameMode, listener)
    }

    private var mReadyViewModel: AbsGameReadyVM? = null
    /**
     * Ordered step table. The view model's step value indexes into it, so its order is the display
     * order.
     */
    private val mGameReadyStepList: MutableList<GameReadyStep> = mutableListOf()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        name = NAME
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frm_game_ready, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        // Only the first step shows the loading indicator; the other two only swap background and
        // icon.
        mGameReadyStepList.add(GameReadyStep(R.drawable.bg_game_ready_get, R.drawable.ic_game_ready_get, true))
        mGameReadyStepList.add(GameReadyStep(R.drawable.bg_game_ready_set, R.drawable.ic_game_ready_set, false))
        mGameReadyStepList.add(GameReadyStep(R.drawable.bg_game_ready_go, R.drawable.ic_game_ready_go, false))
    }

    private fun initData() {
        // Scoped to this fragment. A mode other than NormalMode or LimitedMode leaves it null, and
        // every later ?. call then does nothing, so no step is ever shown.
        mReadyViewModel = when {
            gameMode is NormalMode -> ViewModelProvider(this).get(NormalReadyVM::class.java)
            gameMode is LimitedMode -> ViewModelProvider(this).get(LimitedReadyVM::class.java)
            else -> null
        }
        mReadyViewModel?.setGameMode(gameMode)
        // 建立监听
        observerData()
        // 开始ready
        mReadyViewModel?.start(mGameReadyStepList.size)
    }

    private fun observerData() {
        mReadyViewModel?.step?.observe(this, Observer {
            onStepChange(it)
        })
        mReadyViewModel?.error?.observe(this, Observer {
            if (!it.msg.isNullOrEmpty()) {
                onRequestError(it.msg)
            }
            // 只要带有结束标记就关闭页面
            if (it.toFinish == true) {
                activity?.finish()
            }
        })
    }

    /**
     * 请求异常
     */
    private fun onRequestError(msg: String?) {
        EventBus.getDefault().post(GameErrorEvent(TAG.toString(), msg, mGameReadyStepList.firstOrNull()?.backgroundRes))
    }

    /**
     * 动画状态变化
     */
    private fun onStepChange(it: Int) {
        // getOrNull turns any index outside 0..2 into null instead of throwing. For example, 3
        // after the last step ends the sequence via next().
        val listItem = mGameReadyStepList.getOrNull(it)
        if (listItem != null) {
            requireView().findViewById<AVLoadingIndicatorView>(R.id.loading_view)?.apply {
                this.visibility = if (listItem.isLoading) View.VISIBLE else View.GONE
            }
            requireView().findViewById<ImageView>(R.id.tip_iv)?.apply {
                this.setImageResource(listItem.iconRes)
            }
            requireView().findViewById<ConstraintLayout>(R.id.main_layout)?.apply {
                this.setBackgroundResource(listItem.backgroundRes)
            }
        } else { // 已播放完毕
            next()
        }
    }

    override fun retry(errorEvent: GameErrorEvent?) {
        super.retry(errorEvent)
        // Starts the step sequence again from the view model with the same count of 3.
        mReadyViewModel?.start(mGameReadyStepList.size)
    }

}
