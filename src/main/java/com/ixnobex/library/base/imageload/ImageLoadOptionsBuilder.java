/*
 * Supplies ready-made ImageLoadOptions presets as static factories, each starting from a fresh
 * ImageLoadOptions.Builder. Every preset turns disk caching on, and all but the GIF preset ask for
 * bitmap output. Memory caching is on in all presets except the two welcome ones. Presets taking
 * resId use it as placeholder, error and fallback together, and the Lower variants switch
 * highQuality off. Circle and round presets build a new GlideCircleTransform or
 * GlideRoundTransform from CommonEnv.getContext() on each call, so separate calls do not share a
 * transformation object.
 */
package com.ixnobex.library.base.imageload;

import com.ixnobex.library.base.CommonEnv;
import com.ixnobex.library.base.imageload.glide.transform.GlideCircleTransform;
import com.ixnobex.library.base.imageload.glide.transform.GlideRoundTransform;

public class ImageLoadOptionsBuilder {
    /**
     * Both caches, bitmap output and high quality, with resource IDs left at the -1 default.
     */
    public static ImageLoadOptions createDefaultImageLoadOptions() {
        return new ImageLoadOptions.Builder().cacheInDisk(true).cacheInMemory(true).forBitmap(true).build();
    }

    public static ImageLoadOptions createDefaultImageLoadOptionsLower() {
        return new ImageLoadOptions.Builder().cacheInDisk(true).cacheInMemory(true).forBitmap(true).highQuality(false).build();
    }

    /**
     * The only preset with drawable output, set through forDrawable(true), which also clears the
     * bitmap flag.
     */
    public static ImageLoadOptions createGifImageLoadOptions(int resId) {
        return new ImageLoadOptions.Builder().cacheInDisk(true).cacheInMemory(true).forDrawable(true).placeholder(resId).error(resId).fallback(resId).build();
    }

    public static ImageLoadOptions createImageLoadOptions(int resId) {
        return new ImageLoadOptions.Builder().cacheInDisk(true).cacheInMemory(true).forBitmap(true).placeholder(resId).error(resId).fallback(resId).build();
    }

    public static ImageLoadOptions createImageLoadOptionsCircle(int resId) {
        return new ImageLoadOptions.Builder().cacheInDisk(true).cacheInMemory(true).forBitmap(true).placeholder(resId).error(resId).fallback(resId).transform(new Object[]{new GlideCircleTransform(CommonEnv.getContext())}).build();
    }

    /**
     * stroke is passed on unchanged to GlideCircleTransform, together with true, in place of the
     * context-only constructor used above.
     */
    public static ImageLoadOptions createImageLoadOptionsCircleStroke(int resId, int stroke) {
        return new ImageLoadOptions.Builder().cacheInDisk(true).cacheInMemory(true).forBitmap(true).placeholder(resId).error(resId).fallback(resId).transform(new Object[]{new GlideCircleTransform(CommonEnv.getContext(), true, stroke)}).build();
    }

    /**
     * Fixed radius: createImageLoadOptionsEx(r) builds the same settings as
     * createImageLoadOptionsRound(r, 20).
     */
    public static ImageLoadOptions createImageLoadOptionsEx(int resId) {
        return createImageLoadOptionsRound(resId, 20);
    }

    /**
     * Same settings as createDefaultImageLoadOptions, so all three resource IDs stay at -1.
     */
    public static ImageLoadOptions createImageLoadOptionsHeaderBg() {
        return new ImageLoadOptions.Builder().cacheInDisk(true).cacheInMemory(true).forBitmap(true).build();
    }

    public static ImageLoadOptions createImageLoadOptionsLower(int resId) {
        return new ImageLoadOptions.Builder().cacheInDisk(true).cacheInMemory(true).forBitmap(true).placeholder(resId).error(resId).fallback(resId).highQuality(false).build();
    }

    public static ImageLoadOptions createImageLoadOptionsRound(int resId, int radius) {
        return new ImageLoadOptions.Builder().cacheInDisk(true).cacheInMemory(true).forBitmap(true).placeholder(resId).error(resId).fallback(resId).transform(new Object[]{new GlideRoundTransform(CommonEnv.getContext(), radius)}).build();
    }

    public static ImageLoadOptions createImageLoadOptionsRoundLower(int resId, int radius) {
        return new ImageLoadOptions.Builder().cacheInDisk(true).cacheInMemory(true).forBitmap(true).placeholder(resId).error(resId).fallback(resId).transform(new Object[]{new GlideRoundTransform(CommonEnv.getContext(), radius)}).highQuality(false).build();
    }

    /**
     * Welcome presets leave memory caching off and keep only the disk cache.
     */
    public static ImageLoadOptions createWelcomeImageLoadOptions() {
        return new ImageLoadOptions.Builder().cacheInDisk(true).cacheInMemory(false).forBitmap(true).build();
    }

    public static ImageLoadOptions createWelcomeImageLoadOptions(int resId) {
        return new ImageLoadOptions.Builder().cacheInDisk(true).cacheInMemory(false).forBitmap(true).placeholder(resId).error(resId).fallback(resId).build();
    }

    /**
     * Adds width and height both equal to size, so size 120 gives 120 by 120, on top of the
     * settings of the two-argument createImageLoadOptionsRound.
     */
    public static ImageLoadOptions createImageLoadOptionsRound(int resId, int radius, int size) {
        return new ImageLoadOptions.Builder().cacheInDisk(true).cacheInMemory(true).forBitmap(true).placeholder(resId).error(resId).fallback(resId).width(size).height(size).transform(new Object[]{new GlideRoundTransform(CommonEnv.getContext(), radius)}).build();
    }
}
