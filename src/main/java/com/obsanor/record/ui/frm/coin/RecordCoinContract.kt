/*
 * Coin-record list contract: the presenter loads pages on request and reports whether more remain,
 * and the view receives each loaded batch.
 */
package com.obsanor.record.ui.frm.coin

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView
import com.obsanor.record.model.AbsRecord

interface RecordCoinContract {

    interface View : IBaseView<Presenter> {
        fun addDetail(resultList: List<AbsRecord>?)
    }

    interface Presenter : IBasePresenter<View> {
        fun loadData()
        fun hasMoreData():Boolean
    }

}
