package com.obsanor.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar. It shows progress out of total either as one continuous bar or, when
 * segmented, as total separate blocks of which the first progress ones are filled.
 */
public class SegmentedBar extends View {

    private static final int TRACK_COLOR = 0xFFE0E0E0;
    private static final int PROGRESS_COLOR = 0xFFFF9800;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    // Gap between two blocks in segmented mode
    private final float mGap;

    private int mTotal;
    private int mProgress;
    private boolean mSegmented;

    public SegmentedBar(Context context) {
        this(context, null);
    }

    public SegmentedBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrackPaint.setColor(TRACK_COLOR);
        mProgressPaint.setColor(PROGRESS_COLOR);
        mGap = 2 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * @param total     the value of a full bar; nothing is filled when it is not positive
     * @param progress  the value reached, clamped to 0..total
     * @param segmented true draws total blocks, false one continuous bar
     */
    public void updateUI(int total, int progress, boolean segmented) {
        mTotal = total;
        mProgress = Math.max(0, Math.min(progress, total));
        mSegmented = segmented;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float width = right - left;
        if (width <= 0 || bottom <= top) {
            return;
        }
        float radius = (bottom - top) / 2;

        if (mSegmented && mTotal > 0) {
            float block = (width - mGap * (mTotal - 1)) / mTotal;
            for (int i = 0; i < mTotal; i++) {
                float blockLeft = left + i * (block + mGap);
                mRect.set(blockLeft, top, blockLeft + block, bottom);
                canvas.drawRoundRect(mRect, radius, radius, i < mProgress ? mProgressPaint : mTrackPaint);
            }
            return;
        }

        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        if (mTotal > 0 && mProgress > 0) {
            mRect.set(left, top, left + width * mProgress / mTotal, bottom);
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
    }
}
