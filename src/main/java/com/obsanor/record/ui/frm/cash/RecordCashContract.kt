/*
 * Defines the view and presenter pair for this list: the presenter loads pages on request, and the
 * view appends each delivered batch.
 */
package com.obsanor.record.ui.frm.cash

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView
import com.obsanor.record.model.AbsRecord

interface RecordCashContract {

    interface View : IBaseView<Presenter> {

        fun addDetail(resultList: List<AbsRecord>?)
    }

    interface Presenter : IBasePresenter<View> {

        fun hasMoreData(): Boolean

        fun loadData()

    }
}
