/*
 * Holds a list footer row whose single text view switches between a loading message and a no-more
 * message.
 */
package com.obsanor.base.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsanor.base.R;

/**
 * 上拉加载更多列表尾部提示
 */
public class NoMoreVH extends RecyclerView.ViewHolder {
    public TextView mMoreTv;

    public NoMoreVH(@NonNull View itemView) {
        super(itemView);
        // The row layout must contain this id; otherwise mMoreTv is null and setLoadingState
        // throws.
        mMoreTv = itemView.findViewById(R.id.loading_more_tv);
    }

    public void setLoadingState(boolean state) {
        if (state) {
            mMoreTv.setText(R.string.loading_more);
        } else {
            mMoreTv.setText(R.string.no_more);
        }
    }
}
