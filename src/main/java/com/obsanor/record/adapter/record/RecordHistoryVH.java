/*
 * Holds the views of one record row and fills them from an AbsRecord. The constructor looks up the
 * four child views once. setInfo then sets the name, date and data text and the divider's
 * visibility, and picks a color and leading icon for the info text from the record's type.
 */
package com.obsanor.record.adapter.record;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obsanor.record.R;
import com.obsanor.record.model.AbsRecord;

public class RecordHistoryVH extends RecyclerView.ViewHolder {

    public TextView tvContent;
    public TextView tvContentDate;
    public TextView tvContentInfo;
    public View line;

    public RecordHistoryVH(View itemView) {
        super(itemView);
        tvContent = itemView.findViewById(R.id.tv_content);
        tvContentDate = itemView.findViewById(R.id.tv_content_date);
        tvContentInfo = itemView.findViewById(R.id.tv_content_info);
        line = itemView.findViewById(R.id.line);
    }

    /**
     * setCompoundDrawables draws a drawable only inside its bounds, so the bounds are first set to
     * its minimum size. A missing resource leaves the current icon unchanged.
     */
    private void setInfoDrawable(int resId) {
        Drawable drawable = ContextCompat.getDrawable(tvContentInfo.getContext(), resId);
        if (drawable == null) return;
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvContentInfo.setCompoundDrawables(drawable, null, null, null);
    }

    public void setInfo(AbsRecord record, boolean hideLine) {
        if (record == null) return;
        Context context = tvContent.getContext();
        tvContent.setText(record.getName(context));
        tvContent.setTextColor(record.getNameColor(context));
        tvContentDate.setText(record.getDateText());
        tvContentInfo.setText(record.getDataText(context));
        // INVISIBLE rather than GONE keeps the divider's space, so the row height does not change.
        line.setVisibility(hideLine ? View.INVISIBLE : View.VISIBLE);

        // Type 1 gets the cash color and money icon, and type 2 the coin color and token icon.
        // Type 3 gets only the coin color, and other types keep whatever color and icon the
        // recycled view already had.
        int type = record.getType();
        if (type == 1) {
            tvContentInfo.setTextColor(ContextCompat.getColor(tvContentInfo.getContext(), R.color.cash_color));
            setInfoDrawable(R.drawable.ic_money);
        } else if (type == 2) {
            tvContentInfo.setTextColor(ContextCompat.getColor(tvContentInfo.getContext(), R.color.coin_color));
            setInfoDrawable(R.drawable.ic_token);
        } else if (type == 3) {
            tvContentInfo.setTextColor(ContextCompat.getColor(tvContentInfo.getContext(), R.color.coin_color));
        }
    }

}
