/*
 * Runs one quiz question screen: it shows the current topic, its answer options and a countdown,
 * and it sends the player's choice to a play view model picked by game mode. After the view is
 * built, initData creates the view model, subscribes to its LiveData, then loads a topic and
 * starts the timer. From then on the observers drive the UI: new topics, answer results, timer
 * ticks and load, check or error states. The option adapter, the GamePlayUiLogic helper and an
 * optional loading dialog are the shared view state that these observers update.
 */
package com.obsanor.main.ui.game.page

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.obsanor.base.LoadImageUtil
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.click
import com.obsanor.base.widget.loading.SmallLoadingDialog
import com.obsanor.main.R
import com.obsanor.main.adapter.game.GamePlayOptionAdapter
import com.obsanor.main.logic.GamePlayUiLogic
import com.obsanor.main.mode.GameMode
import com.obsanor.main.mode.LimitedMode
import com.obsanor.main.mode.NormalMode
import com.obsanor.main.model.AnswerObject
import com.obsanor.main.model.Topic
import com.obsanor.main.viewmodel.game.AbsGamePlayVM
import com.obsanor.main.viewmodel.game.limited.LimitedPlayVM
import com.obsanor.main.viewmodel.game.normal.NormalPlayVM
import com.obsanor.main.widget.timer.GameTimerStatus
import com.obsanor.report.quiz.QuizReport

class PlayFrm(gameMode: GameMode, listener: GamePage.PageListener?) : GamePage(gameMode, listener) {

    companion object {

        const val NAME = "PlayPage"

        /**
         * Builds a new fragment on each call; nothing is cached.
         */
        fun getFrm(gameMode: GameMode, listener: GamePage.PageListener?): PlayFrm {
            return PlayFrm(gameMode, listener)
        }
    }

    private var mGamePlayUiLogic: GamePlayUiLogic? = null
    private var mOptionAdapter: GamePlayOptionAdapter? = null
    /**
     * Set only for NormalMode or LimitedMode; for any other mode it stays null and every null-safe
     * call on it is skipped.
     */
    private var mPlayViewModel: AbsGamePlayVM? = null

    private var mResultLayout: View? = null
    private var mResultRightTv: TextView? = null
    private var mResultWrongTv: TextView? = null

    private var mLoadingDialog: SmallLoadingDialog? = null

    /**
     * When a dialog exists it is dismissed and, through the also-block on the result of dismiss(),
     * the field is reset to null, so a repeated call does nothing more.
     */
    private fun hideLoading() {
        mLoadingDialog?.dismiss()?.also {
            mLoadingDialog = null
        }
    }

    /**
     * Needs initView to have run first: mResultLayout and mGamePlayUiLogic are read here, and
     * null-safe calls on them would quietly do nothing. The right/wrong counters are shown only in
     * limited mode.
     */
    private fun initData() {
        if (gameMode is NormalMode) {
            mPlayViewModel = ViewModelProvider(this).get(NormalPlayVM::class.java)
        } else if (gameMode is LimitedMode) {
            mPlayViewModel = ViewModelProvider(this).get(LimitedPlayVM::class.java)
            mResultLayout?.visibility = View.VISIBLE
        }
        mPlayViewModel?.setGameMode(gameMode)
        // Observers are attached before loadTopic and startTimer, so the first topic, status and
        // timer values reach the UI.
        observerData()

        mGamePlayUiLogic?.setTimerInfo(mPlayViewModel?.buildTimer())
        mPlayViewModel?.loadTopic()
        mPlayViewModel?.startTimer()
    }

    private fun initListener() {
        // The retry button lives inside the error layout that the failResult observer shows.
        requireView().findViewById<Button>(R.id.error_retry_btn)?.click {
            mPlayViewModel?.retry()
        }
    }

    private fun initView(view: View) {
        mResultLayout = view.findViewById(R.id.topic_result_layout)
        mResultRightTv = view.findViewById(R.id.topic_result_right_tv)
        mResultWrongTv = view.findViewById(R.id.topic_result_wrong_tv)
        mOptionAdapter = GamePlayOptionAdapter()
        // The view that was passed in is the fragment's root, so requireView() and view point at
        // the same hierarchy here.
        requireView().findViewById<RecyclerView>(R.id.topic_option_rv).run {
            layoutManager = LinearLayoutManager(view.context)
            adapter = mOptionAdapter
        }
        mGamePlayUiLogic = GamePlayUiLogic(gameMode).also {
            it.initView(view)
        }
    }

    private fun observerData() {
        mPlayViewModel?.topicInfo?.observe(this, Observer<Topic> {
            setTopicInfo(it)
        })
        mPlayViewModel?.playResult?.observe(this, Observer<String> {
            next()
        })
        // Each tick updates the timer display for the current topic id. Once the value reaches
        // gameMode.maxAnswerTime, the question is failed on the timer, the UI helper, the adapter
        // and the view model.
        mPlayViewModel?.gameTimer?.observe(this, Observer<Long> {
            val currentTopic = mPlayViewModel?.curTopic
            mGamePlayUiLogic?.updateTime(currentTopic?.id, it)
            if (it >= gameMode.maxAnswerTime) {
                requireView().findViewById<TextView>(R.id.timeout_tv)?.visibility = View.VISIBLE
                mGamePlayUiLogic?.setTimerStatus(currentTopic?.id, GameTimerStatus.Fail)
                mGamePlayUiLogic?.timeout()
                mOptionAdapter?.timeout()
                mPlayViewModel?.timeout()
                // The timeout layout replaces the loading and error layouts only when failResult
                // already holds a non-empty message at the moment of timeout.
                if (mPlayViewModel?.failResult?.value.isNullOrEmpty()?.not() == true) {
                    requireView().findViewById<LinearLayout>(R.id.timeout_layout)
                        ?.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.loading_layout)
                        ?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.error_layout)
                        ?.visibility = View.GONE
                }
                // Any answer-checking dialog is closed on timeout, whatever the fail message.
                hideLoading()
            }
        })
        mPlayViewModel?.playStatus?.observe(this, Observer<AbsGamePlayVM.PlayStatus> {
            // Only AnswerChecking uses the modal dialog; other states listed here close it. States
            // not listed leave the layouts as they are.
            when (it) {
                AbsGamePlayVM.PlayStatus.LoadingTopic -> {
                    requireView().findViewById<LinearLayout>(R.id.loading_layout)?.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.error_layout)?.visibility = View.GONE
                    hideLoading()
                }
                AbsGamePlayVM.PlayStatus.Answering, AbsGamePlayVM.PlayStatus.ShowResult -> {
                    requireView().findViewById<LinearLayout>(R.id.loading_layout)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.error_layout)?.visibility = View.GONE
                    hideLoading()
                }
                AbsGamePlayVM.PlayStatus.AnswerChecking -> {
                    requireView().findViewById<LinearLayout>(R.id.loading_layout)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.error_layout)?.visibility = View.GONE
                    showLoading()
                }
                else -> {
                }
            }
        })
        mPlayViewModel?.answerStatus?.observe(this, Observer<AnswerObject> {
            // Right and Wrong both mark the chosen option in the adapter and differ only in the
            // timer status shown. Any other status changes nothing.
            when (it?.answerStatus) {
                AbsGamePlayVM.AnswerStatus.Right -> {
                    mOptionAdapter?.setAnswer(it.answerIndex)
                    mGamePlayUiLogic?.setTimerStatus(it.topicId, GameTimerStatus.Success)
                }
                AbsGamePlayVM.AnswerStatus.Wrong -> {
                    mOptionAdapter?.setAnswer(it.answerIndex)
                    mGamePlayUiLogic?.setTimerStatus(it.topicId, GameTimerStatus.Fail)
                }
                else -> {
                }
            }
        })
        mPlayViewModel?.failResult?.observe(this, Observer<String> {
            // A non-empty message shows the error layout and closes the dialog; null or empty
            // hides the error layout.
            if (it.isNullOrEmpty().not()) {
                requireView().findViewById<LinearLayout>(R.id.error_layout)?.visibility = View.VISIBLE
                hideLoading()
            } else {
                requireView().findViewById<LinearLayout>(R.id.error_layout)?.visibility = View.GONE
            }
        })

        mPlayViewModel?.resultRightNum?.observe(this, Observer<Int> {
            it?.let {
                mResultRightTv?.text = it.toString()
            }
        })

        mPlayViewModel?.resultWrongNum?.observe(this, Observer<Int> {
            it?.let {
                mResultWrongTv?.text = it.toString()
            }
        })
    }

    /**
     * The report call is chosen by mode; other modes report nothing.
     */
    private fun reportError(category: String?, topicId: String?, type: String) {
        if (gameMode is NormalMode) {
            QuizReport.quizError(category, topicId, type)
        } else if (gameMode is LimitedMode) {
            QuizReport.quizltError(category, topicId, type)
        }
    }

    /**
     * Runs again for every new topic and replaces the earlier listener. Taps are ignored while the
     * adapter reports a selection, so only the first choice is sent.
     */
    private fun setOptionClickListener() {
        mOptionAdapter?.setOnItemClickListener { _, _, position ->
            mOptionAdapter?.let { optionAdapter ->
                if (optionAdapter.isSelected) return@setOnItemClickListener
                optionAdapter.setSelected(position)
                // The view model gets a one-based index: tapping the third row (position 2) sends
                // 3.
                mPlayViewModel?.setSelected(position + 1)
            }
        }
    }

    /**
     * Empty or null options are skipped and order is kept. So with option1 "A", option2 null and
     * option3 "C", the list is [A, C], and tapping C sends 2 rather than 3.
     */
    private fun setOptionList(topic: Topic) {
        val options = mutableListOf<String>()
        if (topic.option1.isNullOrEmpty().not()) {
            options.add(topic.option1!!)
        }
        if (topic.option2.isNullOrEmpty().not()) {
            options.add(topic.option2!!)
        }
        if (topic.option3.isNullOrEmpty().not()) {
            options.add(topic.option3!!)
        }
        if (topic.option4.isNullOrEmpty().not()) {
            options.add(topic.option4!!)
        }
        mOptionAdapter?.setNewData(options)

        // Fires when fewer than two options remain, i.e. when the player has no real choice.
        if (options.isEmpty() || options.size <= 1) {
            reportError(topic.category, topic.id, "error_answer")
        }
    }
    private fun setTimerStatus(topic: Topic, status:GameTimerStatus) {
        mGamePlayUiLogic?.setTimerStatus(topic.id, status)
    }
    /**
     * A null topic is ignored and the previous one stays on screen. A new topic hides any timeout
     * label left from the last question and sets its timer to Running.
     */
    private fun setTopicInfo(topic: Topic?) {
        topic?.let {
            setTopicTitle(it)
            setOptionList(it)
            setOptionClickListener()
            setTimerStatus(it, GameTimerStatus.Running)
            requireView().findViewById<TextView>(R.id.timeout_tv)?.visibility = View.GONE
        }
    }

    private fun setTopicTitle(topic: Topic) {
        // Type "1" is an image question with its own title view; every other type uses the
        // text-only title. The unused views are set INVISIBLE, not GONE, so they keep their space
        // in the layout.
        if (topic.type == "1") {
            requireView().findViewById<ImageView>(R.id.topic_type1_img_iv)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.topic_type1_title_tv)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.topic_type0_title_tv)?.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.topic_type1_title_tv)?.text = topic.question
            requireView().findViewById<ImageView>(R.id.topic_type1_img_iv)?.let { image ->
                LoadImageUtil.loadRound(context, topic.image, image, -1, -1, AndroidUtil.dpToPx(2f, context), object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        reportError(topic.category, topic.id, "error_image")
                        // Returning false leaves the failure unhandled here, so Glide still runs
                        // its normal handling of the target after the error is reported.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide put the drawable into the target as usual.
                        return false
                    }
                })
            }
        } else {
            requireView().findViewById<TextView>(R.id.topic_type0_title_tv)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.topic_type1_img_iv)?.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.topic_type1_title_tv)?.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.topic_type0_title_tv)?.text = topic.question
        }
    }

    private fun showLoading() {
        // No dialog is made while the fragment is detached from an activity. Any existing dialog
        // is closed first, so two dialogs are never open at once.
        activity?.let {
            hideLoading()
            mLoadingDialog = SmallLoadingDialog(it).also { dialog ->
                dialog.setIsLimitTimeDialog(false)
            }
            mLoadingDialog?.show(false)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The name is assigned before the superclass callback runs, so GamePage already sees it
        // during that call.
        name = NAME
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frm_game_play, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the dialog so it does not outlive the fragment.
        hideLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: views and helpers first, then the view model and observers that use
        // them, then the retry listener.
        initView(view)
        initData()
        initListener()
    }
}
