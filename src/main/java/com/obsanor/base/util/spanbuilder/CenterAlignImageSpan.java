/*
 * Draws an ImageSpan's drawable so that its middle lines up with the middle of the text line
 * rather than with the baseline.
 */
package com.obsanor.base.util.spanbuilder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * 使图片和文字垂直居中
 */
public class CenterAlignImageSpan extends ImageSpan {
    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        if (b == null) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // The text centre is y + (ascent + descent) / 2, with ascent negative, and half the
        // drawable height is taken off; e.g. y=100, ascent=-40, descent=10 and bottom=30 give 85 -
        // 15 = 70, so the image spans 70 to 100 around 85.
        int transY = ((y + y + fontMetricsInt.descent + fontMetricsInt.ascent) / 2) - b.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);//绘制图片位置
        b.draw(canvas);
        canvas.restore();
    }
}
