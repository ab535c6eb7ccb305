/*
 * Frame container that can cap its measured height. The constructor reads two XML attributes: a
 * corner radius, returned by getCornerRadius, and a maximum height. onMeasure then lowers the
 * height spec's size to that maximum and keeps the spec's mode.
 */
package com.ixnobex.feature.ad.mediator.publish;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnobex.feature.ad.mediator.R;

public class MediaView extends FrameLayout {

    public int cornerRadius = 0;

    /**
     * Any value of 0 or below, such as the default -1, turns the cap off.
     */
    public int maxHeight = -1;

    public int getCornerRadius() {
        return cornerRadius;
    }

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MediaView, defStyleAttr, 0);

        cornerRadius = ta.getDimensionPixelSize(R.styleable.MediaView_cornerRadius, cornerRadius);
        maxHeight = ta.getDimensionPixelOffset(R.styleable.MediaView_maxHeight, maxHeight);
        // Returns the TypedArray to the framework, so it must come after both reads.
        ta.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (maxHeight > 0) {
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            // Example: with maxHeight 300 px, a parent offering 500 px gets a 300 px spec in the
            // same mode, while 200 px passes through unchanged.
            if (heightSpecSize > maxHeight) {
                heightSpecSize = maxHeight;
            }

            int newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSpecSize, heightSpecMode);

            super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
