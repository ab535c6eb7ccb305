/*
 * Base for paged record loaders: subclasses implement sendRequest and push outcomes through
 * dispatchResult and dispatchHasMoreData to the listener, and after release clears the listener
 * every dispatch does nothing.
 */
package com.obsanor.record.logic

import com.obsanor.record.model.AbsRecord

abstract class AbsRecordLogic(var listener: OnLoadDataListener?) {

    /**
     * 加载更多
     */
    abstract fun sendRequest(pageId: Int)

    /**
     * 释放资源
     */
    open fun release() {
        listener = null
    }

    fun dispatchResult(arrayRecords: List<AbsRecord>?, result: Int?, msgId: Int?, action: String?) {
        // msgId arrives as the listener's status and action as its msg.
        listener?.setListenerResult(arrayRecords, result, msgId, action)
    }

    fun dispatchHasMoreData(hasMoreData: Boolean) {
        listener?.setHasMoreData(hasMoreData)
    }

    interface OnLoadDataListener {

        /**
         * 显示加载动画
         */
        fun toShowDialog()

        /**
         * 发送请求结束
         */
        fun sendRequestEnd()

        fun setListenerResult(resultList: List<AbsRecord>?, res: Int?, status: Int?, msg: String?);

        /**
         * 是否还有更多新加载
         */
        fun setHasMoreData(hasMore: Boolean)
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun report(res: Int?, status: Int?, msg: String?){

    }
}
