package com.obsanor.base.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * The main (most common) colour of a picture, for backgrounds that match it.
 */
public class PrimaryColorUtil {

    /**
     * Longest side the picture is scaled down to before counting colours.
     */
    private static final int SAMPLE_SIZE = 64;

    /**
     * The bitmap behind a BitmapDrawable, or the drawable drawn at its intrinsic size (at least
     * 1x1) into a new bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The opaque primary colour: pixels (of a copy scaled to at most 64 px a side) are grouped by
     * colour with 4 bits per channel, transparent ones skipped, and the average of the largest
     * group is returned. A fully transparent picture gives black.
     */
    public static int generate(Bitmap bitmap) {
        float scale = Math.min(1f, (float) SAMPLE_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap sample = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        int[] pixels = new int[sample.getWidth() * sample.getHeight()];
        sample.getPixels(pixels, 0, sample.getWidth(), 0, 0, sample.getWidth(), sample.getHeight());

        // bucket -> {count, red sum, green sum, blue sum}
        Map<Integer, long[]> buckets = new HashMap<>();
        long[] best = null;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) < 128) {
                continue;
            }
            int r = Color.red(pixel);
            int g = Color.green(pixel);
            int b = Color.blue(pixel);
            int key = ((r >> 4) << 8) | ((g >> 4) << 4) | (b >> 4);
            long[] bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new long[4];
                buckets.put(key, bucket);
            }
            bucket[0]++;
            bucket[1] += r;
            bucket[2] += g;
            bucket[3] += b;
            if (best == null || bucket[0] > best[0]) {
                best = bucket;
            }
        }
        if (best == null) {
            return Color.BLACK;
        }
        return Color.rgb((int) (best[1] / best[0]), (int) (best[2] / best[0]), (int) (best[3] / best[0]));
    }

    /**
     * The colour with its alpha replaced: alpha 0..1 becomes 0..255, e.g. (0.5f, 0xFF336699)
     * gives 0x80336699.
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, Math.round(alpha * 255)));
        return (a << 24) | (baseColor & 0x00FFFFFF);
    }
}
