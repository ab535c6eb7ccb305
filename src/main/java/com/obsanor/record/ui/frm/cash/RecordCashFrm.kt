/*
 * Shows a paged list of records that starts loading only when the fragment becomes visible.
 * onViewCreated builds the adapter and scroll listener. The first time the fragment is visible
 * without a presenter, setUserVisibleHint creates a presenter and requests page one. Later pages
 * arrive through addDetail as the user scrolls, until hasMoreData is false. onDestroyView destroys
 * and clears the presenter, so a recreated view loads again from scratch.
 */
package com.obsanor.record.ui.frm.cash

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

class RecordCashFrm : BaseFragment(), RecordCashContract.View {

    /**
     * Replaced by each initView call; addDetail ignores results while it is null.
     */
    var mAdapter: RecordStickyAdapter? = null
    /**
     * Set only through setPresenter and cleared in onDestroyView; a null value means nothing has
     * been loaded for the current view.
     */
    private var mPresenter: RecordCashContract.Presenter? = null

    /**
     * 初始化view
     */
    private fun initView() {
        // 设置empty图标
        view!!.findViewById<ImageView>(R.id.empty_iv)?.setImageResource(R.drawable.ic_record_empty)
        view!!.findViewById<EmptyRecyclerView>(R.id.frm_rch_contact_recycler_view)?.layoutManager = WrapContentLinearLayoutManager(activity)

        mAdapter = RecordStickyAdapter(activity)
        view!!.findViewById<EmptyRecyclerView>(R.id.frm_rch_contact_recycler_view)?.adapter = mAdapter
        view!!.findViewById<EmptyRecyclerView>(R.id.frm_rch_contact_recycler_view)?.setEmptyView(view!!.findViewById<RelativeLayout>(R.id.layout_empty))
        view!!.findViewById<EmptyRecyclerView>(R.id.frm_rch_contact_recycler_view)?.setEmptyNum(1)
        // mScrollLoadMore is initialized at construction, so it exists here despite being declared
        // below.
        view!!.findViewById<EmptyRecyclerView>(R.id.frm_rch_contact_recycler_view)?.addOnScrollListener(mScrollLoadMore)

    }

    override fun addDetail(resultList: List<AbsRecord>?) {
        mAdapter?.addDataSource(resultList)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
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
        // Example: a visible fragment's view is destroyed, which clears the presenter, and is then
        // rebuilt. The hint is still true and mPresenter is null, so replaying the hint creates a
        // presenter and reloads into the new adapter.
        if (userVisibleHint && mPresenter == null) setUserVisibleHint(true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The presenter is created and the first page loaded only the first time each view
        // becomes visible. The null check stops later visibility changes from reloading.
        if (isVisibleToUser && mPresenter == null) { // 可见时
            RecordCashPresenter(this)

            mPresenter?.loadData()
        }

    }

    /**
     * 滑动监听
     */
    private val mScrollLoadMore = object : RecyclerScrollUtil() {
        override fun onLoadMore() {
            if (mPresenter != null) {
                // 没有更多数据时
                if (!mPresenter!!.hasMoreData()) {
                    // 移除滑动监听事件
                    view!!.findViewById<EmptyRecyclerView>(R.id.frm_rch_contact_recycler_view)?.removeOnScrollListener(this)
                } else {
                    mPresenter?.loadData()
                }
            }
        }
    }

    override fun getPresenter(): RecordCashContract.Presenter? {
        return mPresenter
    }

    override fun setPresenter(presenter: RecordCashContract.Presenter?) {
        mPresenter = presenter
    }

    override fun onDestroyView() {
        mPresenter?.onDestroy()
        // Clearing the reference lets the next visible view create a fresh presenter, and makes
        // the later onDestroy call skip this one.
        mPresenter = null
        super.onDestroyView()
    }
}
