package com.obsanor.base.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: three dots that grow and shrink one after another for as long as the view is
 * shown.
 */
public class AVLoadingIndicatorView extends View {

    private static final int DOT_COUNT = 3;
    // One grow-and-shrink of a dot, in ms; each dot runs a third of it behind the one before
    private static final long PERIOD = 900L;
    private static final int DOT_COLOR = 0xFFFF9800;
    private static final float MIN_SCALE = 0.3f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(DOT_COLOR);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a size from the layout the indicator is 48dp x 16dp.
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (48 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (16 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = width / DOT_COUNT;
        float maxRadius = Math.min(cell, height) / 2 * 0.8f;
        float cy = getPaddingTop() + height / 2;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < DOT_COUNT; i++) {
            float phase = ((now + PERIOD - i * PERIOD / DOT_COUNT) % PERIOD) / (float) PERIOD;
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (float) Math.abs(Math.sin(Math.PI * phase));
            float cx = getPaddingLeft() + cell * (i + 0.5f);
            canvas.drawCircle(cx, cy, maxRadius * scale, mPaint);
        }
        // Drawing only happens while the view is shown, so a hidden indicator stops animating.
        postInvalidateOnAnimation();
    }
}
