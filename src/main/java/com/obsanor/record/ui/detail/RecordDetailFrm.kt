/*
 * Lists records for one action in a RecordStickyAdapter inside an EmptyRecyclerView. onViewCreated
 * builds the list and attaches a scroll listener. onActivityCreated then creates the presenter,
 * asks for the first page and reports a page-show event chosen by action. When scrolling triggers
 * a load, the listener fetches the next page while the presenter says more exist, and otherwise
 * detaches itself. Pages come back through addDetail and go to the adapter.
 */
package com.obsanor.record.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.obsanor.base.ui.BaseFragment
import com.obsanor.base.util.RecyclerScrollUtil
import com.obsanor.base.widget.EmptyRecyclerView
import com.obsanor.base.widget.RateUsDialog
import com.obsanor.base.widget.WrapContentLinearLayoutManager
import com.obsanor.record.R
import com.obsanor.record.adapter.record.RecordStickyAdapter
import com.obsanor.record.model.AbsRecord
import com.obsanor.record.ui.RecordActivity
import com.obsanor.report.GameReport

class RecordDetailFrm(var action: Int) : BaseFragment(), RecordDetailContract.View {

    /**
     * The no-argument constructor leaves action at -1, so no page-show event is reported, the
     * background is unchanged and the presenter receives -1.
     */
    constructor() : this(-1)

    companion object {
        fun newInstance(action: Int): RecordDetailFrm {
            return RecordDetailFrm(action)
        }
    }

    private var mPresenter: RecordDetailContract.Presenter? = null
    private var mRecyclerView: EmptyRecyclerView? = null
    private var mEmptyView: View? = null
    private var mEmptyIv: ImageView? = null
    private var mMainLayout: View? = null

    private var mAdapter: RecordStickyAdapter? = null

    /**
     * Keeps a presenter supplied earlier through setPresenter and otherwise builds one bound to
     * this fragment. Each call requests a page.
     */
    private fun initPresenter() {
        if (null == mPresenter) {
            mPresenter = RecordDetailPresenter(activity, action, this)
        }
        mPresenter?.loadDetail()
    }

    private fun initView(root: View) {
        mRecyclerView = root.findViewById(R.id.contact_recycler_view)
        mEmptyView = root.findViewById(R.id.layout_empty)
        mEmptyIv = root.findViewById(R.id.empty_iv)
        mMainLayout = root.findViewById(R.id.record_detail_main_layout)

        mEmptyIv?.setImageResource(R.drawable.ic_record_empty)
        mRecyclerView?.layoutManager = WrapContentLinearLayoutManager(root.context)
        mAdapter = RecordStickyAdapter(root.context)
        mRecyclerView?.adapter = mAdapter
        mRecyclerView?.setEmptyView(mEmptyView)
        mRecyclerView?.setEmptyNum(1)
        // Paging depends on this listener. It is removed in onDestroy, or once the presenter
        // reports no more data.
        mRecyclerView?.addOnScrollListener(mScrollLoadMore)
        if (action == RecordActivity.EXTRA_ACTION_SHOP) {
            mMainLayout?.setBackgroundColor(ContextCompat.getColor(root.context, R.color.color_F6F6F6))
        }
    }

    /**
     * Hands each page straight to the adapter; a null list is passed on unchanged.
     */
    override fun addDetail(list: List<AbsRecord>?) {
        mAdapter?.addDataSource(list)
    }

    override fun showRateUsDialog() {
        activity?.let {
            val dialog = RateUsDialog(it)
            dialog.show()
            GameReport.rateUsShow("1")
        }
    }

    override fun setPresenter(presenter: RecordDetailContract.Presenter?) {
        mPresenter = presenter
    }

    override fun getPresenter(): RecordDetailContract.Presenter? {
        return mPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frm_record_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initPresenter()
        // These literals match EXTRA_ACTION_SCORE, EXTRA_ACTION_WITHDRAW and EXTRA_ACTION_SHOP in
        // RecordActivity; any other action reports nothing.
        when (action) {
            1 -> GameReport.pageShowRecord()
            2 -> GameReport.pageShowMyRedeem()
            3 -> GameReport.pageShowRedeemRecord()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mRecyclerView?.removeOnScrollListener(mScrollLoadMore)
        // Lets the presenter release its RecordLogic and drop its activity reference.
        mPresenter?.onDestroy()
    }

    /**
     * Declared below initView, but property initializers run during construction, so the listener
     * already exists by the time onViewCreated uses it.
     */
    private val mScrollLoadMore = object : RecyclerScrollUtil() {
        override fun onLoadMore() {
            if (null != mPresenter) {
                // With more data it requests the next page; otherwise it removes itself, so later
                // scrolls trigger no further loads.
                if (mPresenter!!.hasMoreData()) {
                    mPresenter!!.loadDetail()
                } else {
                    mRecyclerView?.removeOnScrollListener(this)
                }
            }
        }
    }
}
