/*
 * Stand-in for SVGAPlayer-Android (see SVGACallback): the drawable of an animation. It draws a
 * placeholder, one dark solid circle in the middle, and the dynamic texts over it, one line each,
 * in the paints they were set with.
 */
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import java.util.Map;

public class SVGADrawable extends Drawable {
    private static final int PLACEHOLDER_COLOR = 0xFF5A1E6E;

    final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;
    private final Paint shape = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
        shape.setColor(PLACEHOLDER_COLOR);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        canvas.drawCircle(cx, cy, Math.min(b.width(), b.height()) / 3f, shape);
        float y = cy;
        for (Map.Entry<String, String> text : dynamicItem.texts.entrySet()) {
            TextPaint paint = dynamicItem.paints.get(text.getKey());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text.getValue(), cx, y + paint.getTextSize() / 3f, paint);
            y += paint.getTextSize() * 1.2f;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        shape.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shape.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
