/*
 * RecyclerView that swaps visibility with a separate empty view according to the adapter's item
 * count. An AdapterDataObserver registered in setAdapter re-checks the count after each full
 * change, insert or remove, and setAdapter and setEmptyView check it at once.
 */
package com.obsanor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {

    public View emptyView;
    /**
     * Item count treated as empty, e.g. 1 when the adapter always holds one fixed item; an equal
     * count shows the empty view and hides this list.
     */
    public int mEmptyNum = 0;
    public final AdapterDataObserver observer = new AdapterDataObserver() {

        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    private void checkIfEmpty() {
        if (emptyView != null && getAdapter() != null) {
            // Only an exact match counts, so with mEmptyNum at 1 an adapter with zero items still
            // shows the list.
            boolean showView = getAdapter().getItemCount() == mEmptyNum;
            emptyView.setVisibility(showView ? VISIBLE : GONE);
            setVisibility(showView ? GONE : VISIBLE);
        }
    }


    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering from the old adapter first keeps its later changes from toggling
        // visibility.
        Adapter currentAdapter = getAdapter();
        if (null != currentAdapter) {
            currentAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (null != adapter) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    /**
     * No re-check happens here; the new count applies at the next adapter change, setAdapter or
     * setEmptyView.
     */
    public void setEmptyNum(int emptyNum){
        mEmptyNum = emptyNum;
    }
}
