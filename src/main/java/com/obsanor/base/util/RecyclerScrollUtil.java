/*
 * Scroll listener that calls the subclass's onLoadMore when scrolling stops near the end of a list
 * laid out by a LinearLayoutManager. A list with another layout manager, or with none, never
 * triggers it.
 */
package com.obsanor.base.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerScrollUtil extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        LinearLayoutManager linearLayoutManager = null;
        if (layoutManager instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) layoutManager;
        }
        if (linearLayoutManager == null) {
            return;
        }
        // Only the idle state counts, so the check runs when scrolling stops rather than on every
        // scroll step.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            // With 20 items, the check passes once position 18 or 19 is fully visible. With no
            // items, NO_POSITION (-1) is at least -2, so onLoadMore is still called.
            if (lastCompletelyVisibleItemPosition >= linearLayoutManager.getItemCount() - 2) {
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    public abstract void onLoadMore();
}
