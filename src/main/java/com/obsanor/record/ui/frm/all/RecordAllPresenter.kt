/*
 * Connects this list screen to RecordAllLogic. The logic is created and given a callback during
 * construction, loadData asks it for the next page, and every list it delivers is passed to the
 * view's addDetail.
 */
package com.obsanor.record.ui.frm.all

import com.obsanor.base.ui.BasePresenter
import com.obsanor.record.logic.RecordAllLogic
import com.obsanor.record.logic.RecordLogic
import com.obsanor.record.model.AbsRecord

/**
 * Presenter
 */

class RecordAllPresenter(iView: RecordAllContract.View) : BasePresenter<RecordAllContract.View>(iView), RecordAllContract.Presenter {

    /* 拉去全部记录 回调 */
    private val mOnGetRecordAllListener = object : RecordLogic.OnGetListListener {
        override fun onGet(resultList: List<AbsRecord>?) {
            // If mView is null the batch is dropped.
            mView?.addDetail(resultList)
        }
    }

    private var mRecordAllLogic: RecordAllLogic? = null

    /**
     * 构造函数
     * 注册监听器
     */
    init {
        mRecordAllLogic = RecordAllLogic()
        mRecordAllLogic?.registerListener(mOnGetRecordAllListener)
    }

    override fun hasMoreData(): Boolean {
        if (mRecordAllLogic == null) {
            // mRecordAllLogic is set in init and never cleared here, so this branch is only a null
            // guard.
            return false
        }
        return mRecordAllLogic!!.hasMore()
    }

    override fun loadData() {
        mRecordAllLogic?.loadMore()
    }

    override fun onDestroy() {
        // The logic is released before the base cleanup runs.
        mRecordAllLogic?.destroy()
        super.onDestroy()
    }
}
