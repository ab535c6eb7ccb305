/*
 * Keeps one quiz round's state in a process-wide singleton, fetches topics and submits answers
 * over the network, and reports results to registered observers. Callers run onInit to create a
 * main-thread coroutine scope, setGameMode to pick the category, then requestTopicInfo; the token
 * from the fetched topic list is what submitAnswer later sends with the answer given to setAnswer.
 * Each request has a volatile loading flag, so a second call while one is in flight returns
 * silently. release cancels the scope and clears the round, after which onInit must run again
 * before any request starts.
 */
package com.obsanor.main.repository

import com.obsanor.base.LoadImageUtil
import com.obsanor.base.RunTime
import com.obsanor.base.util.LogUtil
import com.obsanor.main.mode.GameMode
import com.obsanor.main.model.AnswerReward
import com.obsanor.main.model.Topic
import com.obsanor.main.model.TopicListInfo
import com.obsanor.main.retrofit.GameRequestHelper
import com.obsanor.main.retrofit.api.TopicApi
import com.obsanor.network.net.NetConstant
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

object GameRepository {

    /**
     * onChange gets the current category with the topic list; onFail gets the server status, or -1
     * for local and network errors.
     */
    interface TopicInfoObserver {
        companion object {
            const val STATUS_NOT_ENOUGH = 600
        }

        fun onChange(cate: String?, data: List<Topic>?)
        fun onFail(status: Int?, msg: String?)
    }

    /**
     * onSuccess also fires for an empty answer, carrying a locally built zero reward.
     */
    interface SubmitAnswerObserver {
        fun onSuccess(reward: AnswerReward?)
        fun onFail(msg: String?)
    }

    private val TAG = LogUtil.Tag("GameRepository")

    private val mTopicInfoObservers: MutableList<TopicInfoObserver?> = mutableListOf()
    private val mSubmitAnswerObservers: MutableList<SubmitAnswerObserver?> = mutableListOf()



    private var mGameMode: GameMode? = null
    private var mTopicListInfo: TopicListInfo? = null

    /**
     * Request id for the current category: made from the clock on the first attempt, reused by
     * retries after a failure, and cleared only once a non-empty list arrives; release leaves it
     * as is.
     */
    @Volatile
    private var mCurCateTid: String? = null
    private var mCate: String? = null
    private var mAnswer: String? = null
    private var mAnswerReward: AnswerReward? = null

    /**
     * Present only after a successful topic fetch, so submitAnswer fails with param_error until
     * then.
     */
    private val token: String? get() = mTopicListInfo?.token

    private fun notifySubmitAnswerFailObservers(msg: String?) {
        mSubmitAnswerObservers.forEach {
            it?.onFail(msg)
        }
    }

    private fun notifySubmitAnswerSucObservers() {
        mSubmitAnswerObservers.forEach {
            it?.onSuccess(mAnswerReward)
        }
    }

    private fun notifyTopicInfoFailObservers(status: Int?, msg: String?) {
        mTopicInfoObservers.forEach {
            it?.onFail(status, msg)
        }
    }

    private fun notifyTopicInfoObservers() {
        mTopicInfoObservers.forEach {
            it?.onChange(cate, topicInfo)
        }
    }

    /**
     * Warms the image cache for each topic with a non-empty image address, so topic screens need
     * not wait for downloads.
     */
    private fun preLoadImage() {
        val list = mTopicListInfo?.list
        list?.forEach {
            if (!it?.image.isNullOrEmpty()) {
                LoadImageUtil.preLoad(RunTime.getInstance().appContext, it?.image)
            }
        }
    }

    private var mLifeCycleScope: CoroutineScope? = null

    /**
     * Does nothing again until release resets isInit; the scope runs on Dispatchers.Main, so
     * request callbacks reach observers on the main thread.
     */
    fun onInit() {
        LogUtil.Print.i(TAG, "onInit $isInit")
        if (isInit) {
            return
        }
        isInit = true
        mLifeCycleScope = CoroutineScope(Dispatchers.Main)
    }

    private var isInit = false

    /**
     * An observer already in the list is skipped so it is not notified twice; null entries are
     * accepted and ignored when notifying.
     */
    fun registerSubmitAnswerObserver(observer: SubmitAnswerObserver?) {
        if (!mSubmitAnswerObservers.contains(observer)) {
            mSubmitAnswerObservers.add(observer)
        }
    }

    fun registerTopicInfoObserver(observer: TopicInfoObserver?) {
        if (!mTopicInfoObservers.contains(observer)) {
            mTopicInfoObservers.add(observer)
        }
    }

    /**
     * A cancelled request never reaches the line that clears its loading flag, so both flags are
     * cleared here; registered observers and the game mode are kept.
     */
    fun release() {
        LogUtil.Print.i(TAG, "release")
        mLifeCycleScope?.coroutineContext?.cancel()
        mLifeCycleScope = null
        isTopicInfoLoading = false
        isSubmitAnswerLoading = false
        mTopicListInfo = null
        mCate = null
        mAnswer = null
        mAnswerReward = null
        isInit = false
    }


    val answerReward: AnswerReward? get() {
        return mAnswerReward
    }

    val cate: String? get() {
        return mCate
    }

    val topicInfo: List<Topic>? get() {
        return mTopicListInfo?.list
    }

    @Volatile
    private var isTopicInfoLoading = false

    fun isTopicInfoLoading(): Boolean {
        return isTopicInfoLoading
    }

    /**
     * Returns without notice while a fetch is in flight; otherwise reports -1 with unknown before
     * onInit, or param_error when the user id or category is missing.
     */
    fun requestTopicInfo() {
        if (isTopicInfoLoading) {
            return
        }

        if (mLifeCycleScope == null) {
            notifyTopicInfoFailObservers(-1, "unknown")
            return
        }

        val uid = NetConstant.getInstance().uid
        if (uid.isNullOrEmpty() || mCate.isNullOrEmpty()) {
            notifyTopicInfoFailObservers(-1, "param_error")
            return
        }

        isTopicInfoLoading = true
        mLifeCycleScope?.launch {
            try {
                if (mCurCateTid.isNullOrEmpty()) {
                    mCurCateTid = System.currentTimeMillis().toString()
                }
                val api = GameRequestHelper.createRequest(TopicApi::class.java)
                // Asks for at most MAX_TOPIC_NUM topics in the current category.
                val resp = api.getTopicInfo(uid, mCate, MAX_TOPIC_NUM, mCurCateTid)

                if (resp != null) {
                    val data = resp.data
                    // A success status with an empty list is still reported as a failure, carrying
                    // the server status and message.
                    if (!resp.isSuccess || data?.list.isNullOrEmpty()) {
                        LogUtil.Print.e(TAG, "requestTopicInfo fail: ${resp.status}, ${resp.msg}")
                        notifyTopicInfoFailObservers(resp.status, resp.msg)
                    } else {
                        mCurCateTid = null
                        updateTopicInfo(resp.data)
                    }
                } else {
                    LogUtil.Print.e(TAG, "requestTopicInfo null")
                    notifyTopicInfoFailObservers(-1, "result_null")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LogUtil.Print.e(TAG, "requestTopicInfo fail: ${e.message}")
                notifyTopicInfoFailObservers(-1, e.message?: "network_error")
            }
            isTopicInfoLoading = false
        }
    }

    /**
     * The list is stored before notifying because observers receive it through cate and topicInfo.
     */
    private fun updateTopicInfo(data: TopicListInfo?) {
        mTopicListInfo = data
        preLoadImage()

        notifyTopicInfoObservers()
    }

    fun setAnswer(answer: String?) {
        mAnswer = answer
    }

    /**
     * requestTopicInfo fails with param_error until a mode with a non-empty category is set here.
     */
    fun setGameMode(gameMode: GameMode?) {
        mGameMode = gameMode
        mCate = gameMode?.topicCategory?.cate
    }

    @Volatile
    private var isSubmitAnswerLoading = false

    /**
     * An empty answer goes straight to a zero reward through onSuccess, ahead of the loading and
     * scope checks, so it works even before onInit.
     */
    fun submitAnswer() {
        if (mAnswer.isNullOrEmpty()) {
            updateAnswerReward(AnswerReward("0", "0"))
            return
        }

        if (isSubmitAnswerLoading) {
            return
        }

        if (mLifeCycleScope == null) {
            notifySubmitAnswerFailObservers("unknown")
            return
        }

        val uid = NetConstant.getInstance().uid
        // The token is copied so the launched request sends the value checked here.
        val _token = token
        if (uid.isNullOrEmpty() || _token.isNullOrEmpty()) {
            notifySubmitAnswerFailObservers("param_error")
            return
        }

        isSubmitAnswerLoading = true
        mLifeCycleScope?.launch {
            try {
                val api = GameRequestHelper.createRequest(TopicApi::class.java)
                val resp = api.submitAnswer(uid, _token, mAnswer)
                if (resp != null) {
                    // A success status without reward data still counts as a failure.
                    if (!resp.isSuccess || resp.data == null) {
                        LogUtil.Print.e(TAG, "submitAnswer fail :${resp.status}, ${resp.msg}")
                        notifySubmitAnswerFailObservers(resp.msg)
                    } else {
                        updateAnswerReward(resp.data)
                    }
                } else {
                    notifySubmitAnswerFailObservers("result_null")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LogUtil.Print.e(TAG, "submitAnswer fail: ${e.message}")
                notifySubmitAnswerFailObservers(e.message?: "network_error")
            }
            isSubmitAnswerLoading = false
        }
    }

    private fun updateAnswerReward(data: AnswerReward?) {
        mAnswerReward = data
        notifySubmitAnswerSucObservers()
    }

    fun unregisterSubmitAnswerObserver(observer: SubmitAnswerObserver?) {
        mSubmitAnswerObservers.remove(observer)
    }

    fun unregisterTopicInfoObserver(observer: TopicInfoObserver?) {
        mTopicInfoObservers.remove(observer)
    }

    /**
     * Upper bound on topics per fetch, sent with each topic request.
     */
    const val MAX_TOPIC_NUM = 5
}
