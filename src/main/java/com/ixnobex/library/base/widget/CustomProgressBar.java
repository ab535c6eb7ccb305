/*
 * Draws a standard ProgressBar and then recolors its visible pixels with a diagonal gradient
 * between two theme colors. onMeasure records the view size and installs the gradient on the
 * paint. onDraw renders the bar into an offscreen layer and fills that layer with the gradient
 * paint.
 */
package com.ixnobex.library.base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;

import com.ixnobex.library.base.R;

/**
 * Custom Progress bar.
 */
public class CustomProgressBar extends ProgressBar {

    public int width;
    public int height;

    public Paint paint;
    public LinearGradient linearGradient;

    public CustomProgressBar(Context context) {
        super(context);
        init();
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Init.
     */
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // SRC_IN keeps the gradient only where the bar already drew pixels, using their alpha, so
        // the bar's shape stays while its color is replaced.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        linearGradient = new LinearGradient(0, 0, width, height, ResourcesCompat.getColor(getResources(), R.color.base_gradient_loading_start, null), ResourcesCompat.getColor(getResources(), R.color.base_gradient_loading_end, null), Shader.TileMode.CLAMP);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        if (paint != null) {
            // The layer isolates the bar so SRC_IN composites against the bar alone rather than
            // whatever lies behind the view; restoring to its count blends the result back.
            int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            canvas.drawRect(0, 0, width, height, paint);
            canvas.restoreToCount(layer);
        } else {
            try {
                super.onDraw(canvas);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (paint != null) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            // The gradient runs from the top-left to the bottom-right of the measured size, and
            // the paint receives it only here.
            linearGradient = new LinearGradient(0, 0, width, height, ResourcesCompat.getColor(getResources(), R.color.base_gradient_loading_start, null), ResourcesCompat.getColor(getResources(), R.color.base_gradient_loading_end, null), Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
        }
    }
}
