/*
 * Draws a pill-shaped outline whose stroke is coloured by a horizontal gradient, optionally over a
 * solid filled pill of the same shape. onBoundsChange must run before draw, because it stores the
 * bounds, derives the inset rectangle both passes share and puts the left-to-right gradient shader
 * on the stroke paint. draw paints the background straight onto the canvas, then strokes inside an
 * offscreen layer and fills the bounds with SRC_IN, so the gradient lands only where stroke pixels
 * exist.
 */
package com.ixnobex.library.base.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GradientCornerStrokeDrawable extends Drawable {

    public Paint paint;
    public Paint bgPaint;
    public Rect curRect;
    public RectF curRectF;
    public int startColor, endColor, bgColor;
    public int strokeWidth;
    public LinearGradient linearGradient;
    /**
     * SRC_IN keeps the destination's alpha and takes the source colour, so the gradient fill is
     * clipped to the stroke already drawn in the layer.
     */
    public PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public GradientCornerStrokeDrawable(@ColorInt int startColor, @ColorInt int endColor, int strokeWidth) {
        this(startColor, endColor, strokeWidth, 0);
    }

    public GradientCornerStrokeDrawable(@ColorInt int startColor, @ColorInt int endColor, int strokeWidth, @ColorInt int bgColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.bgColor = bgColor;
        this.strokeWidth = strokeWidth;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        // A bgColor of 0 means no background: bgPaint stays null, and draw, setAlpha and
        // setColorFilter all skip it.
        if (bgColor != 0) {
            bgPaint = new Paint();
            bgPaint.setAntiAlias(true);
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setColor(bgColor);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (bgPaint != null) {
            canvas.drawRoundRect(curRectF, curRectF.height() / 2, curRectF.height() / 2, bgPaint);
        }
        // The layer keeps the SRC_IN fill from seeing the background drawn beneath it on the
        // canvas, so only the stroke pixels take the gradient.
        int layer = canvas.saveLayer(curRect.left, curRect.top, curRect.right, curRect.bottom, null, Canvas.ALL_SAVE_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(curRectF, curRectF.height() / 2, curRectF.height() / 2, paint);
        paint.setXfermode(xfermode);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(curRect, paint);
        // Clearing the mode matters because the next draw's stroke would otherwise be composited
        // SRC_IN onto an empty layer and vanish.
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        curRect = bounds;
        // Each side is inset by strokeWidth, so the centred stroke stays clear of the edge; bounds
        // 0,0,200,60 with stroke 4 give 4,4,196,56, and draw then uses corner radius 26, half that
        // height, for fully round ends.
        curRectF = new RectF(curRect.left + strokeWidth, curRect.top + strokeWidth, curRect.right - strokeWidth, curRect.bottom - strokeWidth);
        linearGradient = new LinearGradient(bounds.left, bounds.centerY(), bounds.right, bounds.centerY(), startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        if (bgPaint != null) {
            bgPaint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        if (bgPaint != null) {
            bgPaint.setColorFilter(colorFilter);
        }
    }
}
