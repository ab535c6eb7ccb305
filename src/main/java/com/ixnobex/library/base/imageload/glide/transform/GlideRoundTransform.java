/*
 * A Glide transformation that centre-crops to the requested size and then rounds the corners,
 * using a radius fixed in pixels at construction.
 */
package com.ixnobex.library.base.imageload.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Centre-crops the image to the target size and rounds its corners.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.ixnobex.library.base.imageload.glide.transform.GlideRoundTransform";

    private final int mRadius;

    /**
     * @param radius corner radius in dp
     */
    public GlideRoundTransform(Context context, int radius) {
        // Converts dp to pixels, rounded to nearest: 8 dp at density 3 gives 24.5, which is
        // truncated to 24.
        mRadius = (int) (radius * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Cropping first puts the rounded corners on the final output edges rather than on the
        // source image's edges.
        return TransformationUtils.roundedCorners(pool, cropped, mRadius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The pixel radius, not the dp value, enters the key, so the same dp on screens of
        // different density is cached separately.
        messageDigest.update((ID + mRadius).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && mRadius == ((GlideRoundTransform) o).mRadius;
    }

    @Override
    public int hashCode() {
        return (ID + mRadius).hashCode();
    }
}
