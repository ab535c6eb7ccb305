/*
 * Runs a normal-mode quiz over GameRepository.topicInfo one topic at a time, with mCurTopicIndex
 * pointing at the current topic. Each selection or timeout records the topic in the right, wrong
 * or timeout list and calls breakAndNext, and nextTopic moves the index on until no topic is left.
 * Answers build up in mAnswerStr as "id#position," entries. When the topics run out, endTopic
 * trims the last comma, stores the string in GameRepository and playResult, and reports the three
 * list sizes. buildTimer gives every topic the same time limit.
 */
package com.obsanor.main.viewmodel.game.normal

import com.obsanor.base.util.LogUtil
import com.obsanor.main.GameConstant
import com.obsanor.main.model.AnswerObject
import com.obsanor.main.model.GameTimerInfo
import com.obsanor.main.model.Topic
import com.obsanor.main.repository.GameRepository
import com.obsanor.main.viewmodel.game.AbsGamePlayVM
import com.obsanor.report.quiz.QuizReport

class NormalPlayVM : AbsGamePlayVM() {
    /**
     * Topics 5 and 9 answered with positions 2 and 0 give "5#2,9#0," and then "5#2,9#0" after
     * endTopic; timed-out topics add no entry.
     */
    private val mAnswerStr = StringBuilder()
    private val mRightList: MutableList<Topic?> = ArrayList()
    private val mWrongList: MutableList<Topic?> = ArrayList()
    private val mTimeOutList: MutableList<Topic?> = ArrayList()
    private var mCurTopicIndex = 0
    private fun endTopic() {
        LogUtil.Print.i(TAG, "endTopic")
        try {
            // The comma is removed only when one is there, so an empty answer string is stored as
            // it is.
            if (mAnswerStr.endsWith(",")) {
                mAnswerStr.deleteCharAt(mAnswerStr.length - 1)
            }
        } catch (e: StringIndexOutOfBoundsException) {
            e.printStackTrace()
        }
        GameRepository.setAnswer(mAnswerStr.toString())
        playResult.value = mAnswerStr.toString()
        reportRes()
        LogUtil.Print.i(TAG, "end: $mAnswerStr")
    }

    private fun reportRes() {
        QuizReport.quizTestRes(
                GameRepository.cate,
                mRightList.size,
                mWrongList.size,
                mTimeOutList.size
        )
    }

    private fun reportTopicStatus(topic: Topic?, status: AnswerStatus) {
        when (status) {
            AnswerStatus.Right -> mRightList.add(topic)
            AnswerStatus.Wrong -> mWrongList.add(topic)
            AnswerStatus.Timeout -> mTimeOutList.add(topic)
            else -> {}
        }
    }

    override fun loadTopic() {
        val list = GameRepository.topicInfo
        if (list != null && list.isNotEmpty()) {
            // The first topic is shown without resetting mCurTopicIndex, and unlike nextTopic this
            // does not call startTimer.
            val topic = GameRepository.topicInfo?.firstOrNull()
            if (topic == null) {
                endTopic()
            } else {
                topicInfo.value = topic
                playStatus.value = PlayStatus.Answering
            }
        } else {
            endTopic()
        }
    }

    override fun nextTopic() {
        mCurTopicIndex += 1
        LogUtil.Print.i(TAG, "nextTopic : $mCurTopicIndex")
        // getOrNull returns null past the end, so with 3 topics the step to index 3 ends the game.
        val topic = GameRepository.topicInfo?.getOrNull(mCurTopicIndex)
        if (topic != null) {
            topicInfo.value = topic
            playStatus.value = PlayStatus.Answering
            startTimer()
        } else {
            endTopic()
        }
    }

    override fun setSelected(position: Int) {
        LogUtil.Print.i(TAG, "setSelected : $position")
        cancelCountDownTimer()
        val topic = topicInfo.value
        // With no topic shown nothing is appended, but submitAnswerFinish still calls
        // breakAndNext.
        if (topic != null) mAnswerStr.append(topic.id + "#" + position + ",")
        submitAnswerFinish(position)
    }

    /**
     * This follows mCurTopicIndex, while topicInfo holds the topic that was last shown.
     */
    override val curTopic: Topic?
        get() = GameRepository.topicInfo?.getOrNull(mCurTopicIndex)

    override fun buildTimer(): List<GameTimerInfo>? {
        val topicList = GameRepository.topicInfo
        if (topicList != null && topicList.isNotEmpty()) {
            val timers: MutableList<GameTimerInfo> = ArrayList()
            for (topic in topicList) {
                // The topic id may be null here; a missing or empty list makes the method return
                // null instead of an empty list.
                val gameTimerInfo = GameTimerInfo(topic?.id, GameConstant.MAX_ANSWER_TIME)
                timers.add(gameTimerInfo)
            }
            return timers
        }
        return null
    }

    private fun submitAnswerFinish(position: Int) {
        val topic = topicInfo.value
        if (topic != null) {
            // The stored answer is a string compared with the position as text, so an answer of
            // "2" is right only when position 2 is selected.
            if (topic.answer == position.toString()) {
                answerStatus.value = AnswerObject(topic.id, topic.answer, AnswerStatus.Right)
                reportTopicStatus(topic, AnswerStatus.Right)
            } else {
                answerStatus.value = AnswerObject(topic.id, topic.answer, AnswerStatus.Wrong)
                reportTopicStatus(topic, AnswerStatus.Wrong)
            }
        }
        breakAndNext()
    }

    override fun timeout() {
        super.timeout()
        // The topic shown may be null, yet it is still added and counted as a timeout.
        reportTopicStatus(topicInfo.value, AnswerStatus.Timeout)
        breakAndNext()
    }

    override fun retry() {}

    companion object {
        private val TAG = LogUtil.Tag("GamePlayVM")
    }
}
