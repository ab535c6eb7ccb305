/*
 * Shows coin records in a paged list inside a fragment. The presenter is created the first time
 * the fragment becomes visible, and its first load starts the paging. Later pages are requested
 * from the scroll listener for as long as the presenter reports more data. Results come back
 * through addDetail to the sticky adapter, and an empty view is shown while the list has nothing
 * in it. The presenter is torn down in onDestroy.
 */
package com.obsanor.record.ui.frm.coin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.obsanor.base.ui.BaseFragment
import com.obsanor.base.util.RecyclerScrollUtil
import com.obsanor.base.widget.EmptyRecyclerView
import com.obsanor.base.widget.WrapContentLinearLayoutManager
import com.obsanor.record.R
import com.obsanor.record.adapter.record.RecordStickyAdapter
import com.obsanor.record.model.AbsRecord

class RecordCoinFrm : BaseFragment(), RecordCoinContract.View {

    private var mAdapter: RecordStickyAdapter? = null

    private var mPresenter: RecordCoinContract.Presenter? = null
    override fun getPresenter() = mPresenter
    override fun setPresenter(presenter: RecordCoinContract.Presenter?) { mPresenter = presenter }

    /**
     * Scroll callback for loading more. Until a presenter exists it does nothing, so no page is
     * requested before the first visible load.
     */
    private val mScrollLoadMore = object : RecyclerScrollUtil() {
        override fun onLoadMore() {
            presenter?.let {
                if (it.hasMoreData()) {
                    it.loadData()
                } else {
                    // No more pages: stop listening for scroll-to-end
                    this@RecordCoinFrm.view?.findViewById<EmptyRecyclerView>(R.id.contact_recycler_view)?.removeOnScrollListener(this)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        return inflater.inflate(R.layout.frm_record_coin, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Every lookup goes through view?, so nothing happens if there is no view yet. The adapter is
     * created here, and the empty view and scroll listener are then attached to the same list.
     */
    private fun initView() {
        view?.findViewById<ImageView>(R.id.empty_iv)?.setImageResource(R.drawable.ic_record_empty)
        view?.findViewById<EmptyRecyclerView>(R.id.contact_recycler_view)?.layoutManager = WrapContentLinearLayoutManager(activity)
        mAdapter = com.obsanor.record.adapter.record.RecordStickyAdapter(activity)
        view?.findViewById<EmptyRecyclerView>(R.id.contact_recycler_view)?.adapter = mAdapter
        view?.findViewById<EmptyRecyclerView>(R.id.contact_recycler_view)?.setEmptyView(view?.findViewById<RelativeLayout>(R.id.layout_empty))
        view?.findViewById<EmptyRecyclerView>(R.id.contact_recycler_view)?.setEmptyNum(1)
        view?.findViewById<EmptyRecyclerView>(R.id.contact_recycler_view)?.addOnScrollListener(mScrollLoadMore)

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs only on the first visible call. Once a presenter exists, later visibility changes
        // neither recreate it nor reload.
        if (isVisibleToUser && presenter == null) {
            // The presenter registers itself with this view on construction
            RecordCoinPresenter(activity, this)
            presenter?.loadData()
        }
    }

    /**
     * Each batch goes to the adapter. If initView has not yet created the adapter, the safe call
     * skips the batch.
     */
    override fun addDetail(resultList: List<AbsRecord>?) {
        mAdapter?.addDataSource(resultList)
    }
}
