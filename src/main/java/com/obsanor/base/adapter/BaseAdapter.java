/*
 * Base RecyclerView adapter that keeps its own copy of the items and inflates each row from the
 * layout id a subclass gives for the view type. It hands binding to bindHolder with a 1-based
 * position. setDataList replaces the items and addData appends to them, and each is followed by a
 * full refresh.
 */
package com.obsanor.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
    public Context mContext;
    public List<T> mDataItems;

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * reach the adapter. Null or empty input gives an empty list.
     */
    public BaseAdapter(Context context, List<T> dataList) {
        if (mDataItems == null) {
            mDataItems = new ArrayList<>();
        }
        mDataItems.clear();
        if (dataList != null && !dataList.isEmpty()) {
            mDataItems.addAll(dataList);
        }
        mContext = context;
    }

    /**
     * Returns def for an index at or past the end, so index 3 on 3 items gives def. A negative
     * index still throws from the list.
     */
    public T getDataByIndex(int index, T def) {
        if (mDataItems == null) {
            return null;
        }
        return index < mDataItems.size() ? mDataItems.get(index) : def;
    }

    @Override
    public int getItemCount() {
        return mDataItems == null ? 0 : mDataItems.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        return getHolder(convertView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (mDataItems == null) {
            // position + 1 makes the row number 1-based, so the first row binds as 1.
            bindHolder(holder, null, position + 1);
        } else {
            bindHolder(holder, getDataByIndex(position, null), position + 1);
        }
    }

    public void addData(List<T> dataList) {
        // Null or empty input returns without a refresh.
        if (dataList == null || dataList.isEmpty()) return;
        if (mDataItems != null) {
            mDataItems.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void setDataList(List<T> dataList) {
        if (mDataItems == null) {
            mDataItems = new ArrayList<>();
        }
        mDataItems.clear();
        if (dataList != null && !dataList.isEmpty()) {
            mDataItems.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public abstract int getLayoutId(int viewType);

    public abstract VH getHolder(View inflate, int viewType);

    public abstract void bindHolder(VH holder, T item, int position);

}
