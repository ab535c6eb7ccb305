package com.ixnobex.feature.base.publish.ui;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ixnobex.library.base.R;

/**
 * Supplies the base_view_load_more layout. The three id getters each return one view id from it.
 */
public class RecyclerLoadMoreView extends LoadMoreView {

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_view_load_more;
    }
}
