/*
 * Backs a RecyclerView list of records followed by one footer row. Pages added through
 * addDataSource are appended, and their size decides hasMoreData, which the footer holder receives
 * on bind. getItemViewType turns each record's type into a holder kind, and onCreateViewHolder
 * inflates the matching layout. Types 1 and 2 share RecordHistoryVH, type 3 uses RecordShopVH, and
 * the footer uses NoMoreVH.
 */
package com.obsanor.record.adapter.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsanor.base.adapter.NoMoreVH;
import com.obsanor.record.R;
import com.obsanor.record.model.AbsRecord;

import java.util.ArrayList;
import java.util.List;

public class RecordStickyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String BUNDLE_KEY_LETTER_INFO = "letter_info";
    public static final String BUNDLE_KEY_PRE_LETTER_INFO = "pre_letter_info";
    public static final String BUNDLE_KEY_LETTER = "letter";
    public static final String BUNDLE_KEY_PRE_LETTER = "pre_letter";
    public static final String BUNDLE_KEY_HAS_STICKY_VIEW = "has_sticky_view";

    public static final int TYPE_BOTTOM = 0;
    public static final int TYPE_CASH = 1;
    public static final int TYPE_COIN = 2;
    public static final int TYPE_SHOP = 3;

    public boolean hasMoreData = true;
    public Context mContext;
    public List<AbsRecord> mList = new ArrayList<>();

    public RecordStickyAdapter(Context context) {
        mContext = context;
    }

    /**
     * A page shorter than 15 items marks the end of the data. A page of 10 sets hasMoreData to
     * false, while a page of 15 or more sets it to true.
     */
    public void addDataSource(List<AbsRecord> list) {
        if (list == null || list.isEmpty() || list.size() < 15)
            hasMoreData = false;
        else
            hasMoreData = true;
        // Non-empty pages are added to the end of the current list and never replace it;
        // notifyDataSetChanged then rebinds every row, footer included.
        if (mList != null && list != null && !list.isEmpty())
            mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<AbsRecord> getDataSource() {
        return mList;
    }

    public AbsRecord getItem(int position) {
        if (mList != null && position >= 0 && position < mList.size())
            return mList.get(position);
        return null;
    }

    // One extra item at the end for the "no more" footer
    @Override
    public int getItemCount() {
        // An empty list still gives a count of 1, so only the footer is shown.
        return mList == null ? 0 : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The final position always maps to the footer, so mList is read only at record indices.
        if (position >= getItemCount() - 1)
            return TYPE_BOTTOM;
        AbsRecord record = mList.get(position);
        return record == null ? -1 : record.getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItemCount() - 2 is the last record's position. With 5 records the count is 6, so the
        // record at index 4 hides its divider.
        if (holder instanceof NoMoreVH) {
            ((NoMoreVH) holder).setLoadingState(hasMoreData);
        } else if (holder instanceof RecordHistoryVH) {
            ((RecordHistoryVH) holder).setInfo(getItem(position), position == getItemCount() - 2);
        } else if (holder instanceof RecordShopVH) {
            ((RecordShopVH) holder).setInfo(getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_BOTTOM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.include_no_more, parent, false);
            return new NoMoreVH(view);
        } else if (viewType == TYPE_CASH || viewType == TYPE_COIN) {
            return new RecordHistoryVH(LayoutInflater.from(mContext).inflate(R.layout.item_record_contact, parent, false));
        } else if (viewType == TYPE_SHOP) {
            return new RecordShopVH(LayoutInflater.from(mContext).inflate(R.layout.item_record_shop, parent, false));
        }
        // Any other view type, including -1 from a null record, falls back to the history row
        // layout.
        return new RecordHistoryVH(LayoutInflater.from(mContext).inflate(R.layout.item_record_contact, parent, false));
    }
}
