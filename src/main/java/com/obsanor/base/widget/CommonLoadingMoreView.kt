/*
 * Supplies the load-more footer for BaseRecyclerViewAdapterHelper lists: one layout whose loading,
 * load-failed and end views are picked out by ID.
 */
package com.obsanor.base.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.obsanor.base.R

class CommonLoadingMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.include_load_more

    override fun getLoadEndViewId(): Int {
        return R.id.end_tv
    }
    override fun getLoadingViewId(): Int {
        return R.id.loading_more_tv
    }

    override fun getLoadFailViewId(): Int {
        return R.id.retry_tv
    }

}
