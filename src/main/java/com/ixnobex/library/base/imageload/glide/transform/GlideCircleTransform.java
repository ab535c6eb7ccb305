/*
 * A Glide bitmap transformation that circle-crops through TransformationUtils and may paint a
 * white ring over the result. The stroke flag and the pixel width are its only state. equals,
 * hashCode and the disk cache key all derive from these two values, so Glide treats two instances
 * with the same values as the same transformation.
 */
package com.ixnobex.library.base.imageload.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Crops the image to a centred circle, optionally with a white border.
 */
public class GlideCircleTransform extends BitmapTransformation {

    private static final String ID = "com.ixnobex.library.base.imageload.glide.transform.GlideCircleTransform";

    private final boolean mStroke;
    private final int mStrokeWidth;

    public GlideCircleTransform(Context context) {
        // No border: the stroke is off and the width is 0.
        this(context, false, 0);
    }

    /**
     * @param stroke      whether to draw a white border inside the circle's edge
     * @param strokeWidth border width in dp
     */
    public GlideCircleTransform(Context context, boolean stroke, int strokeWidth) {
        mStroke = stroke;
        // Converts dp to pixels, rounded to nearest: 2 dp at density 2.75 gives 5.5 + 0.5 = 6 px.
        // The context is not kept after this.
        mStrokeWidth = (int) (strokeWidth * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // A width that rounds to 0, such as a tiny dp value, draws nothing even when stroke is on.
        if (mStroke && mStrokeWidth > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(mStrokeWidth);
            float radius = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
            // A stroke is centred on its path, so drawing at radius minus half the width keeps the
            // whole ring inside the cropped circle. On a 100 px bitmap with a 6 px stroke, the
            // path sits at 47 and the ring covers 44 to 50.
            new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, radius - mStrokeWidth / 2f, paint);
        }
        return circle;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text, for example ID followed by "true6", changes with both fields, so results
        // with different borders are cached separately.
        messageDigest.update((ID + mStroke + mStrokeWidth).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCircleTransform)) {
            return false;
        }
        GlideCircleTransform other = (GlideCircleTransform) o;
        return mStroke == other.mStroke && mStrokeWidth == other.mStrokeWidth;
    }

    @Override
    public int hashCode() {
        return (ID + mStroke + mStrokeWidth).hashCode();
    }
}
