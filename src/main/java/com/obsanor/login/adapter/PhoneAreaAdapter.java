/*
 * Shows the nations from the app config response as tappable rows, each displaying the nation's
 * name and dialing code, and reports the tapped nation to a single registered listener. The class
 * overrides the base adapter's layout, holder and bind hooks. Each holder stores its nation in
 * setInfo, so the click listener attached once in the holder's constructor hands that same object
 * to the listener.
 */
package com.obsanor.login.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obsanor.base.adapter.BaseAdapter;
import com.obsanor.login.R;
import com.obsanor.login.network.AppConfigResponse;

import java.util.List;

public class PhoneAreaAdapter extends BaseAdapter<PhoneAreaAdapter.BaseViewHolder, AppConfigResponse.Nation> {

    /**
     * The listener is read when a tap happens, not when a holder is built, so a listener set after
     * rows already exist still gets clicks. While it is null, taps are ignored.
     */
    public OnPhoneAreaSelect mPhoneAreaSelect;

    public PhoneAreaAdapter(Context context, @Nullable List<AppConfigResponse.Nation> list) {
        super(context, list);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_phone_area;
    }

    public void setOnPhoneAreaSelect(OnPhoneAreaSelect phoneAreaSelect) {
        mPhoneAreaSelect = phoneAreaSelect;
    }


    @Override
    public void bindHolder(BaseViewHolder viewHolder, AppConfigResponse.Nation info, int position) {
        // A null nation leaves the holder untouched, so a recycled row keeps both the text and the
        // mInfo of the nation it showed before.
        if (viewHolder != null && info != null) {
            viewHolder.setInfo(info);
        }
    }

    @Override
    public BaseViewHolder getHolder(View view, int viewType) {
        return new BaseViewHolder(view);
    }

    /**
     * This is an inner, non-static class so that its click listener can reach the adapter's
     * mPhoneAreaSelect field.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public TextView mAreaCountTv, mAreaCodeTv, mAreaCountImg;

        public AppConfigResponse.Nation mInfo;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);

            mAreaCountTv = itemView.findViewById(R.id.phone_area_count);
            mAreaCodeTv = itemView.findViewById(R.id.phone_area_code);
            mAreaCountImg = itemView.findViewById(R.id.phone_area_count_img);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPhoneAreaSelect != null) {
                        mPhoneAreaSelect.onSelectInfo(mInfo);
                    }
                }
            });
        }

        /**
         * Until this has run, mInfo is null, and a tap would pass null to the listener.
         */
        public void setInfo(AppConfigResponse.Nation info) {
            mInfo = info;

            mAreaCountTv.setText(info.getName());
            mAreaCodeTv.setText(info.getMcc());
        }
    }

    public interface OnPhoneAreaSelect {

        void onSelectInfo(AppConfigResponse.Nation info);
    }
}
