/*
 * Renders a list of answer-option strings and moves each row through four looks: initial, picked,
 * correct and wrong. setSelected records the first pick, which redraws the rows in the picked
 * state. setAnswer then supplies the correct option as a 1-based string, so convert can mark the
 * correct row and, when it differs, the picked row as wrong. timeout() blocks any later pick, and
 * setNewData clears all four state fields so the next question starts fresh.
 */
package com.obsanor.main.adapter.game

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obsanor.base.util.LogUtil
import com.obsanor.main.R

class GamePlayOptionAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_game_play_option) {
    companion object {
        private val TAG = LogUtil.Tag("GamePlayOptionAdapter")
    }

    // 选择的答案
    private var mOptionIndex: Int = -1
    /**
     * Correct option stored 0-based; -1 means no answer has been supplied yet.
     */
    private var mAnswerIndex: Int = -1

    var isSelected = false
        private set
    private var isTimeout = false


    private fun hasAnswer(): Boolean {
        return mAnswerIndex >= 0
    }

    /**
     * Matches by string equality, so if two options share the same text both resolve to the first
     * one's position.
     */
    private fun getItemObject(item: String): Int {
        return if (data.isEmpty()) {
            -1
        } else {
            data.indexOf(item)
        }
    }

    /**
     * Converts the 1-based string, so "2" becomes 1. A null, empty or non-numeric value keeps the
     * previous index, but the list is still redrawn.
     */
    fun setAnswer(answerIndexStr: String?) {
        if (!answerIndexStr.isNullOrEmpty()) {
            try {
                mAnswerIndex = answerIndexStr.toInt() - 1
            } catch (e: Exception) {
                LogUtil.Print.e(TAG, "setAnswer fail: ${e.message}")
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Clears pick, timeout and answer before loading the options, so nothing carries over from the
     * previous question.
     */
    override fun setNewData(data: MutableList<String>?) {
        isSelected = false
        isTimeout = false
        mAnswerIndex = -1
        mOptionIndex = -1
        super.setNewData(data)
    }

    /**
     * Until a pick is made every row draws the initial look, even if setAnswer has already been
     * called. After a pick with no answer yet, only the picked row gets the selected look.
     */
    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (helper != null && item != null) {
            val index = item
            helper.setText(R.id.option_tv, index)
            if (isSelected) {
                if (hasAnswer()) {
                    val currentItemIndex = getItemObject(item)
                    if (currentItemIndex == -1) {
                        setUnSelectedUi(helper)
                    } else {
                        // 有答案
                        // 正确项
                        if (currentItemIndex == mAnswerIndex) {
                            setSuccessUi(helper)
                        } else if (currentItemIndex == mOptionIndex) {
                            // 选中的项
                            if (mAnswerIndex != mOptionIndex) {
                                // 选中的和答案不一致
                                setErrorUi(helper)
                            } else {
                                // 选中的和答案一致的UI由正确项来处理
                            }
                        } else {
                            setUnSelectedUi(helper)
                        }
                    }
                } else {
                    // 无答案的选择状态
                    if (getItemObject(item) == mOptionIndex) {
                        setSelectedUi(helper)
                    } else {
                        setUnSelectedUi(helper)
                    }
                }
            } else {
                // 初始状态
                setNormalUi(helper)
            }
        }
    }

    /**
     * Only the first pick counts; later calls, or any call after timeout(), are ignored.
     */
    fun setSelected(optionIndex: Int) {
        if (!isSelected && !isTimeout) {
            mOptionIndex = optionIndex
            isSelected = true
            notifyDataSetChanged()
            LogUtil.Print.i(TAG, "setOption :$optionIndex")
        }
    }

    /**
     * Only sets the flag that blocks setSelected; it does not redraw.
     */
    fun timeout() {
        isTimeout = true
    }

    private fun setNormalUi(helper: BaseViewHolder) {
        helper.setBackgroundRes(R.id.option_layout, R.drawable.bg_topic_option_normal)
        helper.setTextColor(R.id.option_tv, ContextCompat.getColor(helper.itemView.context, R.color.option_text_color))
    }

    private fun setSelectedUi(helper: BaseViewHolder) {
        helper.setBackgroundRes(R.id.option_layout, R.drawable.bg_topic_option_normal)
        helper.setTextColor(R.id.option_tv, ContextCompat.getColor(helper.itemView.context, R.color.option_text_color))
    }

    private fun setSuccessUi(helper: BaseViewHolder) {
        helper.setBackgroundRes(R.id.option_layout, R.drawable.bg_topic_option_success)
        helper.setTextColor(R.id.option_tv, ContextCompat.getColor(helper.itemView.context, R.color.white))
    }

    private fun setUnSelectedUi(helper: BaseViewHolder) {
        helper.setBackgroundRes(R.id.option_layout, R.drawable.bg_topic_option_normal)
        helper.setTextColor(R.id.option_tv, ContextCompat.getColor(helper.itemView.context, R.color.option_unselected_text_color))
    }

    private fun setErrorUi(helper: BaseViewHolder) {
        helper.setBackgroundRes(R.id.option_layout, R.drawable.bg_topic_option_error)
        helper.setTextColor(R.id.option_tv, ContextCompat.getColor(helper.itemView.context, R.color.white))
    }

}
