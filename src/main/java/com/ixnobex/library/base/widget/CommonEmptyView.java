/*
 * Builds an empty-state placeholder in code: a vertical LinearLayout holding an icon above a
 * message, both centered horizontally. The icon and text are fixed at construction, and the
 * getters expose the child views so callers can restyle them afterward.
 */
package com.ixnobex.library.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnobex.library.base.utils.DisplayUtil;

public class CommonEmptyView extends LinearLayout {
    public ImageView imageView;
    public TextView textView;

    public int iconResId;
    public String message;

    public CommonEmptyView(Context context, int iconResId, String message) {
        super(context);
        // The fields must be set before init, which reads them to fill the child views.
        this.iconResId = iconResId;
        this.message = message;
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        // 添加ImageView
        imageView = new ImageView(context);
        imageView.setImageResource(iconResId);

        LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Leaves a 48dp gap above the icon and a 12dp gap between icon and text, converted to
        // pixels for the screen density.
        imageLayoutParams.topMargin = DisplayUtil.dip2px(context, 48);
        addView(imageView, imageLayoutParams);

        // 添加TextView
        textView = new TextView(context);
        textView.setText(message);
        textView.setTextSize(14);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(Color.parseColor("#B6C0C7"));
        // Long messages wrap within 250dp and each wrapped line stays centered; line spacing adds
        // 2dp with a multiplier of 1.
        textView.setMaxWidth(DisplayUtil.dip2px(context, 250));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setLineSpacing(DisplayUtil.dip2px(getContext(), 2), 1);
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textLayoutParams.topMargin = DisplayUtil.dip2px(context, 12);
        addView(textView, textLayoutParams);
    }

    // 获取ImageView实例，方便外部设置
    public ImageView getImageView() {
        return imageView;
    }

    // 获取TextView实例，方便外部设置
    public TextView getTextView() {
        return textView;
    }
}
