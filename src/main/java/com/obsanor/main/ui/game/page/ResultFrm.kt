/*
 * Shows the end-of-game result screen. A mode-specific view model loads the result and pushes
 * reward coin, cash, heart count and right/wrong counts into LiveData that this fragment binds to
 * text views. Which sections are visible comes only from the game mode's isSupportAgain and
 * isShowTopicResult flags, set once in initView. The view has to exist before initView,
 * initListener and initData run, as each calls requireView. Clicking again ends the current mode,
 * starts a new game and closes this activity on success, flipping hasCleared so isClearTopic
 * reports false afterwards.
 */
package com.obsanor.main.ui.game.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obsanor.base.util.ClickUtil
import com.obsanor.base.util.LogUtil
import com.obsanor.main.R
import com.obsanor.main.mode.GameMode
import com.obsanor.main.mode.LimitedMode
import com.obsanor.main.mode.NormalMode
import com.obsanor.main.ui.game.GameActivity
import com.obsanor.main.viewmodel.game.AbsGameResultVM
import com.obsanor.main.viewmodel.game.limited.LimitedResultVM
import com.obsanor.main.viewmodel.game.normal.NormalResultVM
import com.obsanor.report.quiz.QuizReport
import com.obsanor.report.task.TaskGatherReport

class ResultFrm(gameMode: GameMode, listener: GamePage.PageListener?) : GamePage(gameMode, listener), View.OnClickListener {

    companion object {
        const val NAME = "ResultPage"
        private val TAG = LogUtil.Tag(NAME)
        fun getFrm(gameMode: GameMode, listener: GamePage.PageListener?): ResultFrm = ResultFrm(gameMode, listener)
    }

    /**
     * Null when the mode is neither NormalMode nor LimitedMode; then no result is loaded and none
     * of the text views are updated.
     */
    private var mResultViewModel: AbsGameResultVM? = null
    private var hasCleared = false // 标记是否清理过题目

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        name = NAME
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frm_game_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        initData()
    }

    private fun initView() {
        // Heart count and the again button are shown or hidden together, so a mode without replay
        // shows neither.
        if (gameMode.isSupportAgain()) {
            requireView().findViewById<LinearLayout>(R.id.heart_num_layout)?.apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<LinearLayout>(R.id.again_layout)?.apply {
                visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.heart_num_layout)?.apply {
                visibility = View.GONE
            }
            requireView().findViewById<LinearLayout>(R.id.again_layout)?.apply {
                visibility = View.GONE
            }
        }
        // The topic result panel and the title image replace each other; exactly one of them is
        // visible.
        if (gameMode.isShowTopicResult()) {
            requireView().findViewById<ImageView>(R.id.title_iv)?.apply {
                visibility = View.GONE
            }
            requireView().findViewById<ConstraintLayout>(R.id.topic_result_layout)?.apply {
                visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<ImageView>(R.id.title_iv)?.apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<ConstraintLayout>(R.id.topic_result_layout)?.apply {
                visibility = View.GONE
            }
        }
    }

    private fun initListener() {
        requireView().findViewById<Button>(R.id.exit_btn)?.apply {
            setOnClickListener(this@ResultFrm)
        }
        requireView().findViewById<LinearLayout>(R.id.again_layout)?.apply {
            setOnClickListener(this@ResultFrm)
        }
    }

    private fun initData() {
        mResultViewModel = when {
            gameMode is NormalMode -> ViewModelProvider(this).get(NormalResultVM::class.java)
            gameMode is LimitedMode -> ViewModelProvider(this).get(LimitedResultVM::class.java)
            else -> null
        }
        // 建立监听
        observerData()
        // 加载结果
        mResultViewModel?.loadResult()
    }

    private fun observerData() {
        mResultViewModel?.rewardCoin?.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.coin_text_tv)?.apply {
                // The coin amount is formatted into task_center_add_common as received, with no
                // zero check, unlike cash.
                text  = resources.getString(R.string.task_center_add_common, it)
            }
        })
        mResultViewModel?.rewardCash?.observe(this, Observer {
            // A null or non-numeric cash string becomes 0f. Anything below 0.00001, negatives
            // included, prints as "0", so "0.00" shows 0 while "1.5" is shown as the original
            // string, not the parsed float.
            val floatValue = (it?.toFloatOrNull() ?: 0f)
            if (floatValue < 0.00001f) {
                requireView().findViewById<TextView>(R.id.money_text_tv)?.apply {
                    text  = resources.getString(R.string.task_center_add_common, "0")
                }
            } else {
                requireView().findViewById<TextView>(R.id.money_text_tv)?.apply {
                    text  = resources.getString(R.string.task_center_add_common, it)
                }
            }
        })
        mResultViewModel?.heartNum?.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.heart_num_tv)?.apply {
                text  = it
            }
        })
        mResultViewModel?.resultTopicRight?.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.topic_result_right_tv)?.apply {
                text  = it
            }
        })
        mResultViewModel?.resultTopicWrong?.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.topic_result_wrong_tv)?.apply {
                text  = it
            }
        })
    }

    override fun onClick(v: View?) {
        // A click that ClickUtil.isFastClick flags is ignored entirely, for every button handled
        // here.
        if (ClickUtil.isFastClick()) return
        when (v?.id) {
            R.id.exit_btn,
            R.id.back_iv -> {
                activity?.onBackPressed()
            }
            R.id.again_layout -> {
                clickAgain()
            }
        }
    }

    private fun clickAgain() {
        if (!gameMode.isSupportAgain()) return
        // Set first, so isClearTopic returns false from here on, even when startGame then fails.
        hasCleared = true
        gameMode.onGameDestroy()
        // The activity finishes only if startGame reports success. On failure this page stays,
        // while the two report calls below run either way.
        val isSuccess = GameActivity.startGame(gameMode, activity)
        if (isSuccess) {
            activity?.finish()
        }

        QuizReport.quizFinishAgainClick()
        TaskGatherReport.gcTaskQuizClick()
    }

    override fun isBackBtnVisible(): Boolean = false

    override fun isNeedExitConfirmation(): Boolean = false

    /**
     * True until clickAgain has run once, then false for the rest of this fragment's life.
     */
    override fun isClearTopic(): Boolean = !hasCleared

}
