/*
 * Connects RecordDetailFrm to a RecordLogic created for the same action. The presenter registers
 * itself as the list listener, forwards paging requests and passes every result list to the view.
 * For the withdraw action only, the first result for which the logic asks for a dialog shows the
 * rate-us dialog, once per presenter.
 */
package com.obsanor.record.ui.detail

import android.app.Activity
import com.obsanor.base.ui.BasePresenter
import com.obsanor.record.logic.RecordLogic
import com.obsanor.record.model.AbsRecord
import com.obsanor.record.ui.RecordActivity

class RecordDetailPresenter(activity: Activity?, private val action: Int, earnMoneyFrm: RecordDetailContract.View) :
        BasePresenter<RecordDetailContract.View>(earnMoneyFrm), RecordDetailContract.Presenter, RecordLogic.OnGetListListener {
    companion object {
        const val TAG = "WithdrawDetailPresenter"
    }

    private var mRecordLogic: RecordLogic
    private var mAct: Activity? = activity
    private var mHasDialogShowed: Boolean = false

    init {
        mRecordLogic = RecordLogic(mAct!!, action)
        mRecordLogic.registerListener(this)
    }

    override fun hasMoreData(): Boolean {
        return mRecordLogic.hasMore()
    }

    override fun loadDetail() {
        mRecordLogic.loadMore()
    }

    /**
     * Drops the activity reference and destroys RecordLogic before the base presenter's own
     * cleanup.
     */
    override fun onDestroy() {
        mAct = null
        mRecordLogic.destroy()
        super.onDestroy()
    }

    override fun onGet(resultList: List<AbsRecord>?) {
        mView?.addDetail(resultList)
        // mHasDialogShowed keeps later pages from reopening the dialog once it has been shown.
        if (!mHasDialogShowed && mRecordLogic.isNeedShowDialog() && action == RecordActivity.EXTRA_ACTION_WITHDRAW) {
            mHasDialogShowed = true
            mView?.showRateUsDialog()
        }
    }
}
