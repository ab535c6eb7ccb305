/*
 * Connects the coin-record fragment to RecordLogic. It registers as the logic's list listener,
 * forwards page requests and more-data checks, and passes each result to the view.
 */
package com.obsanor.record.ui.frm.coin

import android.app.Activity

import com.obsanor.base.ui.BasePresenter
import com.obsanor.record.logic.RecordLogic
import com.obsanor.record.model.AbsRecord

class RecordCoinPresenter(mAct: Activity?, iView: RecordCoinContract.View)
    : BasePresenter<RecordCoinContract.View>(iView), RecordCoinContract.Presenter, RecordLogic.OnGetListListener {
    private var mRecordLogic: RecordLogic? = null

    /**
     * With a null activity no logic is built, so loadData does nothing and hasMoreData returns
     * false.
     */
    init {
        mAct?.run {
            mRecordLogic = RecordLogic(mAct, 1)
            mRecordLogic?.run { registerListener(this@RecordCoinPresenter) }
        }
    }

    override fun loadData() {
        mRecordLogic?.loadMore()
    }

    override fun hasMoreData(): Boolean {
        return mRecordLogic?.hasMore() ?: false
    }

    override fun onDestroy() {
        mRecordLogic?.destroy()
        super.onDestroy()
    }

    override fun onGet(resultList: List<AbsRecord>?) {
        mView?.addDetail(resultList)
    }
}
