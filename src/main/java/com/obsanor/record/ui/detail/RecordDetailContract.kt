/*
 * Pairs the record detail view with its presenter. The presenter loads pages and reports whether
 * more exist, while the view appends records and can show a rate-us dialog.
 */
package com.obsanor.record.ui.detail

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView
import com.obsanor.record.model.AbsRecord

class RecordDetailContract {
    interface View : IBaseView<Presenter> {
        fun addDetail(list: List<AbsRecord>?)

        fun showRateUsDialog()
    }

    interface Presenter : IBasePresenter<View> {
        fun loadDetail()

        fun hasMoreData(): Boolean
    }
}
