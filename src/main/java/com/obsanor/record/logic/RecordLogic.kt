/*
 * Coordinates paged record loading for one screen. It picks a concrete AbsRecordLogic by mAction
 * and acts as that object's OnLoadDataListener. loadMore turns the running item count into a page
 * id and hands it to that object. The object calls back into sendRequestEnd, setHasMoreData,
 * setListenerResult and toShowDialog, which update the shared flags and forward lists to the
 * registered OnGetListListener. hasMoreData starts false, so loadMore does nothing until
 * registerListener has been called.
 */
package com.obsanor.record.logic

import android.content.Context
import com.obsanor.record.model.AbsRecord

class RecordLogic(context: Context, val mAction: Int) : AbsRecordLogic.OnLoadDataListener {

    private var mLogicImp: AbsRecordLogic? = null

    private var mAppContext: Context
    private var mGetListListener: OnGetListListener? = null

    private var isLoadingMoreData = false
    private var hasMoreData = false
    private var mCount = 1

    /**
     * Set only by the delegate through toShowDialog and cleared only by destroy.
     */
    private var isNeedShowDialog = false

    interface OnGetListListener {
        fun onGet(resultList: List<AbsRecord>?)
    }

    companion object {
        const val PAGE_SIZE = 15
    }

    init {
        mAppContext = context.applicationContext
        // Any action other than 1, 2 or 3 leaves mLogicImp null, so sendRequest issues nothing.
        when (mAction) {
            1 -> {
                mLogicImp = RecordCoinLogic(this)
            }
            2 -> {
                mLogicImp = RecordWithdrawLogic(mAppContext, this)
            }
            3 -> {
                mLogicImp = RecordShopLogic(this)
            }
        }
    }

    private fun resetDialogStatus() {
        isNeedShowDialog = false
    }

    private fun sendRequest(mCount: Int) {
        // Example: a count of 31 after two full pages gives 31/15+1 = 3.
        val pageId = mCount / PAGE_SIZE + 1
        mLogicImp?.sendRequest(pageId)
    }

    fun destroy() {
        mLogicImp?.release()
        mGetListListener = null
        mCount = 0
        hasMoreData = true
        isLoadingMoreData = false
        resetDialogStatus()
    }

    fun hasMore(): Boolean {
        return hasMoreData
    }

    fun isNeedShowDialog(): Boolean {
        return isNeedShowDialog
    }

    fun loadMore() {
        if (!hasMoreData) {
            return
        }

        if (isLoadingMoreData) {
            return
        }
        isLoadingMoreData = true
        sendRequest(mCount)
    }

    fun registerListener(listListener: OnGetListListener?) {
        mGetListListener = listListener
        hasMoreData = true
    }

    override fun sendRequestEnd() {
        isLoadingMoreData = false
    }

    override fun setHasMoreData(hasMore: Boolean) {
        hasMoreData = hasMore
    }

    override fun setListenerResult(resultList: List<AbsRecord>?, res: Int?, status: Int?, msg: String?) {
        // The count only advances for a non-empty list while a listener is registered.
        if (!resultList.isNullOrEmpty() && mGetListListener != null) {
            mCount += resultList.size
            // A page with fewer than 15 items ends paging.
            setHasMoreData(resultList.isNotEmpty() && resultList.size >= PAGE_SIZE)
        }
        // The listener also receives null lists, so it sees failures and empty pages.
        mGetListListener?.onGet(resultList)
        // The delegate's report runs after the listener has been called.
        mLogicImp?.report(res, status, msg)
    }

    override fun toShowDialog() {
        isNeedShowDialog = true
    }
}
