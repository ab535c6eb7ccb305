/*
 * Defines the view and presenter pair for this list: the presenter loads pages on request, and the
 * view appends each delivered batch.
 */
package com.obsanor.record.ui.frm.all

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView
import com.obsanor.record.model.AbsRecord

/**
 * contract
 */

interface RecordAllContract {

    interface View : IBaseView<Presenter> {

        fun addDetail(result: List<AbsRecord>?)
    }

    interface Presenter : IBasePresenter<View> {

        fun hasMoreData(): Boolean

        fun loadData()
    }
}
