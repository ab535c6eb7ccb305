/*
 * Shows a paged list with pull-to-refresh and load-more. Subclasses supply the adapter, the data
 * and the presenter. onViewCreated runs initData, then initView, then fetches the presenter.
 * onLazyInitView then calls refresh(). refresh and loadMore call presenter.requestData(true or
 * false), and the presenter answers through onPageLoadSuccess, onPageLoadFail or onPageCache.
 * Timing stats are optional: a start time is stamped at each request and one "list_refresh" event
 * is reported when the matching answer arrives.
 */
package com.ixnobex.feature.base.publish.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ixnobex.feature.base.publish.StatisticsProxy;
import com.ixnobex.library.base.R;
import com.ixnobex.library.base.mvp.IBasePageLoadPresenter;
import com.ixnobex.library.base.mvp.IBasePageLoadView;
import com.ixnobex.library.base.utils.ToastUtil;

import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment implements IBasePageLoadView<T> {
    public static final String STAT_LIST_REFRESH = "list_refresh";
    public static final String REFRESH_ACTION_TYPE_UP = "up_refresh";
    public static final String REFRESH_ACTION_TYPE_DOWN = "down_refresh";

    public SwipeRefreshLayout swipeLayout;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    public BaseQuickAdapter<T, BaseViewHolder> adapter;

    public IBasePageLoadPresenter presenter;

    /**
     * Milliseconds when the pending request started. Zero means nothing is waiting to be reported,
     * and statRefreshTime resets it to zero after each report.
     */
    public long startRefreshTime;
    /**
     * "up_refresh" marks a full refresh and "down_refresh" marks a load-more, as set by refresh()
     * and loadMore().
     */
    public String refreshType = REFRESH_ACTION_TYPE_UP;

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    public abstract BaseQuickAdapter<T, BaseViewHolder> getAdapter();

    public abstract IBasePageLoadPresenter getLoadPresenter();

    public abstract void initData(@Nullable Bundle savedInstanceState);

    public boolean enableRefresh() {
        return true;
    }

    public boolean autoRefresh() {
        return true;
    }

    public boolean enableLoadMore() {
        return true;
    }

    public boolean enableStatRefreshTime() {
        return false;
    }

    public boolean showLastPageTips() {
        return true;
    }

    @Nullable
    public View getLoadView() {
        return null;
    }

    @Nullable
    public View getEmptyView() {
        return null;
    }

    @Nullable
    public PageErrorView getErrorView() {
        return null;
    }

    public boolean loadCache() {
        return false;
    }

    public LoadMoreView getLoadMoreView() {
        return new RecyclerLoadMoreView();
    }

    /**
     * The view must contain both swipeLayout and recyclerView ids, because neither result is
     * null-checked before use.
     */
    public void initView(View view) {
        swipeLayout = view.findViewById(R.id.swipeLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeLayout.setProgressBackgroundColorSchemeResource(R.color.base_bg_swipe_progress);
        initRecyclerView();
        initRefreshLayout();
    }

    public void initRecyclerView() {
        adapter = getAdapter();
        adapter.openLoadAnimation(1);
        // The library skips the item animation for the first five rows and starts a load-more when
        // the list is within two items of its end.
        adapter.setNotDoAnimationCount(5);
        adapter.setPreLoadNumber(2);

        if (enableLoadMore()) {
            adapter.setLoadMoreView(getLoadMoreView());
            // Load-more starts off and is switched on only in onPageLoadSuccess, so the footer
            // cannot request page two before page one has arrived.
            adapter.setEnableLoadMore(false);
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMore();
                }
            }, recyclerView);
        } else {
            adapter.setEnableLoadMore(false);
        }

        layoutManager = getLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        swipeLayout.setColorSchemeResources(R.color.base_color_accent);
        if (enableRefresh()) {
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        } else {
            swipeLayout.setEnabled(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Does not call super, so BaseFragment's onCreateView reset of the view flag is skipped
        // here. onCreate and onViewCreated still clear it.
        return inflater.inflate(R.layout.base_fragment_base_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs before initView so getAdapter can use the data. The presenter is fetched
        // last, so a refresh() made during initView would only show the spinner.
        initData(savedInstanceState);
        initView(view);

        presenter = getLoadPresenter();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // In the fragmentation library, onLazyInitView fires on first visibility, so the first
        // load waits until the page is shown.
        if (autoRefresh()) {
            refresh();
        }
    }

    public void refresh() {
        // The loading placeholder replaces the empty view only while the list has no items, so
        // refreshing a filled list keeps its rows on screen.
        if (adapter != null && adapter.getData().isEmpty()) {
            View loadView = getLoadView();
            if (loadView != null) {
                adapter.setEmptyView(loadView);
            }
        }
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(true);
        }
        if (presenter != null) {
            // true asks for the first page, and loadMore passes false for the next page.
            presenter.requestData(true);
        }
        if (enableStatRefreshTime()) {
            refreshType = REFRESH_ACTION_TYPE_UP;
            startRefreshTime = System.currentTimeMillis();
        }
    }

    public void loadMore() {
        if (enableStatRefreshTime()) {
            startRefreshTime = System.currentTimeMillis();
            refreshType = REFRESH_ACTION_TYPE_DOWN;
        }
        if (presenter != null) {
            presenter.requestData(false);
        }
    }

    private void hideRefreshing() {
        // The spinner stays for 400 ms after the answer, so a very fast load still shows a brief
        // refresh.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
            }
        },400);
    }

    @Override
    public void onPageLoadSuccess(List<T> list, boolean refresh, boolean lastPage) {
        // Answers that arrive after onDestroyView are dropped, because the adapter and swipe
        // layout belong to the torn-down view.
        if (isViewDestroyed()) {
            return;
        }
        if (refresh) {
            adapter.setNewData(list);
        } else {
            // A next page that is null or empty appends nothing. A refresh with null still goes to
            // setNewData.
            if (list != null && !list.isEmpty()) {
                adapter.addData(list);
            }
        }

        View emptyView = getEmptyView();
        // Set after the data, so an empty result shows the subclass's empty view instead of a
        // loading view left by refresh().
        if (emptyView != null) {
            adapter.setEmptyView(emptyView);
        }

        if (enableLoadMore()) {
            adapter.setEnableLoadMore(true);
            if (lastPage) {
                // loadMoreEnd(true) hides the end footer, so showLastPageTips() true passes false
                // and keeps the "no more" tip visible.
                adapter.loadMoreEnd(!showLastPageTips());
            } else {
                adapter.loadMoreComplete();
            }
        }

        hideRefreshing();
        statRefreshTime("succ", list == null ? 0 : list.size());
    }

    @Override
    public void onPageCache(List<T> list) {
        if (list != null) {
            // Cached rows are shown with load-more off. A later onPageLoadSuccess turns it back
            // on.
            adapter.setNewData(list);
            adapter.setEnableLoadMore(false);
        }
    }

    @Override
    public void onPageLoadFail(String errMsg) {
        if (isViewDestroyed()) {
            return;
        }
        adapter.loadMoreFail();
        hideRefreshing();

        final PageErrorView errorView = getErrorView();
        // The full-page error view is used only when no rows are shown. Otherwise a toast shows
        // errMsg, or the generic load_failed text when errMsg is empty.
        if (errorView != null && adapter.getData().isEmpty()) {
            errorView.setRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying hides the error view and then calls refresh(), which puts back the
                    // loading view if the list is still empty.
                    errorView.getView().setVisibility(View.GONE);
                    refresh();
                }
            });
            errorView.getView().setVisibility(View.VISIBLE);
            if (errMsg != null) {
                errorView.setErrorText(errMsg);
            }
            adapter.setEmptyView(errorView.getView());
        } else if (TextUtils.isEmpty(errMsg)) {
            ToastUtil.showToastLongInMain(R.string.load_failed);
        } else {
            ToastUtil.showToastLongInMain(errMsg);
        }

        // Cache is read only as a fallback for an empty list, and only when the subclass opts in
        // through loadCache().
        if (presenter != null && adapter.getData().isEmpty() && loadCache()) {
            presenter.loadCache();
        }

        statRefreshTime("fail", 0);
    }

    private void statRefreshTime(String tag, int len) {
        // The startRefreshTime > 0 check makes each request report at most once. Example: start at
        // 1000 ms and success at 1350 ms with 20 items give wait_time "350" and total_num "20",
        // then the start time is reset to 0.
        if (enableStatRefreshTime() && startRefreshTime > 0) {
            StatisticsProxy.getReporter("list_refresh")
                    .put("action_type", refreshType)
                    .put("referer", getCurPageReferer())
                    .put("item_type", tag)
                    .put("wait_time", String.valueOf(System.currentTimeMillis() - startRefreshTime))
                    .put("total_num", String.valueOf(len))
                    .report();
            startRefreshTime = 0;
        }
    }
}
