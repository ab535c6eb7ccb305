package com.ixnobex.library.base.mvp;

/**
 * Presenter side of a paged list: requests pages and loads cached data.
 */
public interface IBasePageLoadPresenter {
    // 请求数据  fromRefresh 表示是否是下拉刷新
    void requestData(boolean fromRefresh);

    // 加载数据缓存
    void loadCache();

}
