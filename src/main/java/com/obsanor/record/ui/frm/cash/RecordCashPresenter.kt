/*
 * Connects this list screen to RecordCashLogic. The logic is created and given a callback during
 * construction, loadData asks it for the next page, and every list it delivers is passed to the
 * view's addDetail.
 */
package com.obsanor.record.ui.frm.cash

import com.obsanor.base.ui.BasePresenter
import com.obsanor.record.logic.RecordCashLogic
import com.obsanor.record.logic.RecordLogic
import com.obsanor.record.model.AbsRecord

/**
 * Presenter
 */

class RecordCashPresenter(iView: RecordCashContract.View) : BasePresenter<RecordCashContract.View>(iView), RecordCashContract.Presenter {

    /* 获取记录 回调 */
    private val mOnGetRecordListener = object : RecordLogic.OnGetListListener {
        override fun onGet(resultList: List<AbsRecord>?) {
            // If mView is null the batch is dropped.
            mView?.addDetail(resultList)
        }
    }

    private var mRecordCashLogic: RecordCashLogic? = null

    /**
     * 构造函数
     */
    init {
        mRecordCashLogic = RecordCashLogic()
        mRecordCashLogic?.registerListener(mOnGetRecordListener)
    }

    override fun hasMoreData(): Boolean {
        if (mRecordCashLogic == null) {
            // mRecordCashLogic is set in init and never cleared here, so this branch is only a
            // null guard.
            return false
        }
        return mRecordCashLogic!!.hasMore()
    }

    override fun loadData() {
        mRecordCashLogic?.loadMore()
    }

    override fun onDestroy() {
        // The logic is released before the base cleanup runs.
        mRecordCashLogic?.destroy()
        super.onDestroy()
    }

}
