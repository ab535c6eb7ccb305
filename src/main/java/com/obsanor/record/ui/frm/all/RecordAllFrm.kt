/*
 * Shows a scrolling list of records that grows page by page. Once the view exists, initView
 * attaches a new adapter and the scroll listener. onActivityCreated then creates the presenter and
 * asks for the first page. Results return through addDetail into mAdapter, and each scroll to the
 * end either requests another page or, when hasMoreData is false, detaches the listener.
 */
package com.obsanor.record.ui.frm.all

import android.os.Bundle
import android.view.LayoutInflater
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

class RecordAllFrm : BaseFragment(), RecordAllContract.View {

    /**
     * A new adapter is created each time initView runs, and addDetail appends to whichever adapter
     * is current; results are dropped while it is still null.
     */
    var mAdapter: RecordStickyAdapter? = null

    /**
     * Assigned only through setPresenter, so until that call loadData and onLoadMore do nothing.
     */
    private var mPresenter: RecordAllContract.Presenter? = null

    private fun initView() {
        // 设置empty图标
        val emptyImageView = view!!.findViewById<ImageView>(R.id.empty_iv)
        emptyImageView?.setImageResource(R.drawable.ic_record_empty)

        val containerView1 = view!!.findViewById<EmptyRecyclerView>(R.id.frm_rch_contact_recycler_view)
        containerView1?.layoutManager = WrapContentLinearLayoutManager(activity)
        mAdapter = RecordStickyAdapter(activity)
        val containerView2 = view!!.findViewById<EmptyRecyclerView>(R.id.frm_rch_contact_recycler_view)
        if (containerView2 != null) {
            containerView2.adapter = mAdapter
            containerView2.setEmptyView(view!!.findViewById<RelativeLayout>(R.id.layout_empty))
            containerView2.setEmptyNum(1)
            // mScrollLoadMore is a property initialized during construction, so it already exists
            // here even though it is declared below.
            containerView2.addOnScrollListener(mScrollLoadMore)
        }
    }

    override fun addDetail(result: List<AbsRecord>?) {
        mAdapter?.addDataSource(result)
    }

    private val mScrollLoadMore = object : RecyclerScrollUtil() {
        override fun onLoadMore() {
            if (mPresenter != null) {
                // With no more data the listener removes itself, so further scrolls to the end
                // never reach onLoadMore; this class adds it again only in initView.
                if (!mPresenter!!.hasMoreData()) {
                    view!!.findViewById<EmptyRecyclerView>(R.id.frm_rch_contact_recycler_view)?.removeOnScrollListener(this)
                } else {
                    mPresenter?.loadData()
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The new instance is not kept here; the next line loads only if setPresenter has already
        // stored a presenter.
        RecordAllPresenter(this)

        // onActivityCreated follows onViewCreated, so the adapter built in initView exists by the
        // time results reach addDetail.
        mPresenter?.loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        return inflater.inflate(R.layout.frm_record_cash, container, false)
    }

    override fun onDestroy() {
        mPresenter?.onDestroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun getPresenter(): RecordAllContract.Presenter? {
        return mPresenter
    }

    override fun setPresenter(presenter: RecordAllContract.Presenter?) {
        mPresenter = presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
