/*
 * Keeps a vertical marquee fed with user score news. Construction sends a first request and
 * registers an end listener that sends another each time the marquee finishes. Successful
 * responses are mapped to MarqueeItems on a worker thread, then set and started on the UI thread,
 * and the type picks the message. pause and resume forward to the layout, and clear tears it down.
 */
package com.obsanor.task.common.logic

import android.content.Context

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.base.util.ThreadManager
import com.obsanor.base.widget.marquee.MarqueeItem
import com.obsanor.base.widget.marquee.VerticalMarqueeLayout
import com.obsanor.task.common.network.UserScoreNewsRequest
import com.obsanor.task.common.network.UserScoreNewsResponse

class MarqueeLogic(context: Context?, marqueeLayout: VerticalMarqueeLayout?, val type: String) {

    companion object {
        const val TYPE_TASK_LIST = "list"
        const val TYPE_TASK_INVITE = "invite"
        const val NAME_MAX_LEN = 10
    }

    private var mAppContext: Context? = context
    private var mTaskCenterMarqueeLayout: VerticalMarqueeLayout? = marqueeLayout

    init {
        mTaskCenterMarqueeLayout?.setMarqueeEndListener(object :VerticalMarqueeLayout.MarqueeEndListener{
            override fun onEnd(index: Int) {
                sendRequest()
            }
        })

        // This is the first fetch; every later fetch comes only from the end listener registered
        // above.
        sendRequest()
    }

    private fun handleResponse(response: UserScoreNewsResponse?) {
        response ?: return
        val data = response.data ?: return
        // A missing or empty list returns early, so the marquee keeps whatever data it already
        // shows.
        if (data.isEmpty()) return
        val b = ArrayList<MarqueeItem>()
        for (item in data) {
            val marqueeItem = MarqueeItem()
            marqueeItem.avatar = item.avatarUrl
            var name = item.nickName
            // A 14-character name becomes its first 10 characters plus "...", while a name of
            // exactly 10 characters stays whole.
            if (name != null && name.length > NAME_MAX_LEN) {
                name = name.substring(0, NAME_MAX_LEN) + "..."
            }
            // Any type other than the two constants still adds an item, but with no text set.
            if (type == TYPE_TASK_LIST) {
                marqueeItem.text =
                    "$name just withdraw <font color=\"#188C00\">300</font> cash"
            } else if (type == TYPE_TASK_INVITE) {
                marqueeItem.text =
                    "$name got <font color=\"#188C00\">${item.amount}</font> by Inviting Friends!"
            }
            b.add(marqueeItem)
        }
        // The list is built off the main thread, and setDataList and start touch views, so they
        // are posted to the UI thread.
        ThreadManager.runUIThread(object : Runnable {
            override fun run() {
                mTaskCenterMarqueeLayout?.setDataList(b)
                mTaskCenterMarqueeLayout?.start()
            }
        })
    }

    private fun sendRequest() {
        UserScoreNewsRequest.newRequest(object :BaseRequestWrapper.ResponseListener<UserScoreNewsResponse>{
            override fun onResponseSuccess(response: UserScoreNewsResponse?, tag: Any?, isFromCache: Boolean) {
                response ?: return
                if (!response.isSuc) {
                    return
                }
                ThreadManager.runWorkThread(object : Runnable {
                    override fun run() {
                        handleResponse(response)
                    }
                })
            }

            override fun onResponseFailure(error: Exception?, tag: Any?) {

            }

        }).sendRequest()
    }

    fun pause() {
        mTaskCenterMarqueeLayout?.pause()
    }

    fun resume() {
        mTaskCenterMarqueeLayout?.resume()
    }

    /**
     * After the layout is nulled, pause, resume and any response still reaching handleResponse do
     * nothing through the safe calls.
     */
    fun clear() {
        mAppContext = null
        mTaskCenterMarqueeLayout?.destroy()
        mTaskCenterMarqueeLayout?.removeAllViews()
        mTaskCenterMarqueeLayout = null
    }
}
