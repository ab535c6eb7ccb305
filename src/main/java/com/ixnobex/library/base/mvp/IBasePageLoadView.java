package com.ixnobex.library.base.mvp;

import java.util.List;

public interface IBasePageLoadView<T> extends IBaseView {

    /**
     * Receives cached items, delivered apart from the result of a requested page.
     */
    void onPageCache(List<T> cache);

    // 请求数据成功                              hasNext 是否有更多的数据                 isRefresh 是否是下拉刷新
    void onPageLoadSuccess(List<T> data, boolean hasNext, boolean isRefresh);

    // 请求数据失败                           msg 错误信息
    void onPageLoadFail(String msg);
}
