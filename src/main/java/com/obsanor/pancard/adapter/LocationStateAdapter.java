/*
 * Shows a list of location states in a RecyclerView and highlights one of them by changing its
 * icon and text colour. The highlighted row is chosen in two ways. setSelectState rebinds every
 * row so that the row whose text equals the given string is marked. A tap reports the item to the
 * listener and moves the highlight from the last remembered holder to the tapped one. The last
 * selected item and holder are state shared between binding and click handling.
 */
package com.obsanor.pancard.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obsanor.pancard.R;
import com.obsanor.pancard.model.LocationState;

import java.util.List;

public class LocationStateAdapter extends RecyclerView.Adapter<LocationStateAdapter.BaseViewHolder> {

    public List<LocationState> mLocationStateList;
    public String mSelectState;
    public OnItemSelectedListener mOnItemSelectedListener;
    public LocationState mLastLocationState;
    public Activity mActivity;
    public BaseViewHolder mLastSelectedHolder;

    public LocationStateAdapter(Activity activity,@Nullable List<LocationState> data) {
        mLocationStateList = data;
        mActivity = activity;
    }

    private void convert(BaseViewHolder helper, LocationState item){
        if (helper == null || item == null){
            return;
        }
        helper.setText(R.id.state_location_tx, item.text);
        // isSelected is worked out again from mSelectState on every bind, replacing any value an
        // earlier click set on this item.
        if (item.text.equals(mSelectState)){
            item.isSelected = true;
        }else {
            item.isSelected = false;
        }

        if (item.isSelected){
            holderSelect(helper);
            // Remembering the bound row lets a later tap unhighlight it without a rebind.
            mLastLocationState = item;
            mLastSelectedHolder = helper;
        }else {
            holderUnSelect(helper);
        }

        if (null == helper.itemView) return;

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sees the tapped item before the highlight moves, so it can act on
                // the new choice.
                if (mOnItemSelectedListener != null){
                    mOnItemSelectedListener.onItem(item);
                }


                // unselect last selected item
                holderUnSelect(mLastSelectedHolder);
                // The old holder is unhighlighted before this reference is overwritten, otherwise
                // two rows would show as selected.
                mLastSelectedHolder =  helper;

                if (mLastLocationState != null){
                    mLastLocationState.isSelected = false;
                }

                mLastLocationState = item;
                mLastLocationState.isSelected = true;
                holderSelect(mLastSelectedHolder);
            }
        });
    }

    private void holderSelect(BaseViewHolder helper) {

        if (helper == null ){
            return;
        }

        // Selected style is the selected icon plus gc_text_color; the colour step is skipped when
        // no activity was given.
        helper.setImageResource(R.id.state_location_ic,R.drawable.ic_pan_card_state_selected);

        if (mActivity != null){
            TextView view = ((TextView)helper.getView(R.id.state_location_tx));
            view.setTextColor(mActivity.getResources().getColor(R.color.gc_text_color));
        }

    }

    private void holderUnSelect(BaseViewHolder helper) {

        if (helper == null ){
            return;
        }

        // Mirrors holderSelect with the unselected icon and color_343434.
        helper.setImageResource(R.id.state_location_ic,R.drawable.ic_pan_card_state_unselected);

        if (mActivity != null){
            TextView view = ((TextView)helper.getView(R.id.state_location_tx));
            view.setTextColor(mActivity.getResources().getColor(R.color.color_343434));
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so nothing is bound.
        return mLocationStateList == null ? 0: mLocationStateList.size();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        mOnItemSelectedListener = listener;
    }

    public void setSelectState(String state) {
        mSelectState = state;
        // Every row is rebound, so each one rechecks its text against the new state.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Skips positions at or past the end of the list, so get() is never called out of range.
        if (position >=  mLocationStateList.size()){
            return;
        }
        convert(holder, mLocationStateList.get(position));

    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new BaseViewHolder(LayoutInflater
                .from(mActivity).inflate(R.layout.item_pan_card_location_state, viewGroup, false));
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view passed to super, and every id lookup in this holder goes through it.
         */
        public View itemView;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public View getView(int id){
            return this.itemView.findViewById(id);
        }

        public void setImageResource(int id, int resId){
            ((ImageView)this.itemView.findViewById(id)).setImageResource(resId);
        }

        public void setText(int id, String text){
            ((TextView)this.itemView.findViewById(id)).setText(text);
        }

    }

    /**
     * Called from a row click with that row's item.
     */
    public interface OnItemSelectedListener {
        void onItem(LocationState state);
    }
}
