/*
 * Holds the settings for one image request, such as placeholder, error and fallback resource IDs,
 * caching, output type, size and transformations. The nested Builder starts from fixed defaults,
 * and each setter stores one value and returns the builder for chaining. build() then copies every
 * field into a new ImageLoadOptions. The options class repeats the same defaults, so a null
 * builder still yields a usable instance. All fields are public on both classes, so the getters
 * and setters are not the only way to read or change them.
 */
package com.ixnobex.library.base.imageload;

public class ImageLoadOptions {
    public static final class Builder {
        /**
         * These fields mirror those of ImageLoadOptions one to one; build() copies them across.
         */
        public Object mAnimation;
        public CacheInDiskStrategy mCacheInDiskStrategy;
        public int mErrorResId;
        public int mFallbackResId;
        public int mHeight;
        public boolean mHighQuality;
        public com.ixnobex.library.base.imageload.ImageLoadListener mImageLoadListener;
        public String mImageUrl;
        public boolean mIsCacheInDisk;
        public boolean mIsCacheInMemory;
        public boolean mIsLoadForBitmap;
        public boolean mIsLoadForDrawable;
        public int mPlaceholderResId;
        public float mScale;
        public Object[] mTransformations;
        public int mWidth;

        public Builder animate(Object anim) {
            mAnimation = anim;
            return this;
        }

        public ImageLoadOptions build() {
            return new ImageLoadOptions(this);
        }

        public Builder cacheInDisk(boolean isCacheInDisk) {
            mIsCacheInDisk = isCacheInDisk;
            return this;
        }

        public Builder cacheInDiskStrategy(CacheInDiskStrategy s) {
            mCacheInDiskStrategy = s;
            return this;
        }

        public Builder cacheInMemory(boolean isCacheInMemory) {
            mIsCacheInMemory = isCacheInMemory;
            return this;
        }

        public Builder error(int errorResId) {
            mErrorResId = errorResId;
            return this;
        }

        public Builder fallback(int fallbackResId) {
            mFallbackResId = fallbackResId;
            return this;
        }

        /**
         * forBitmap and forDrawable set the two output flags to opposite values: forBitmap(false)
         * selects drawable output, and forDrawable(true) clears the bitmap flag. The last call
         * wins, so forDrawable(true).forBitmap(true) ends with bitmap true and drawable false.
         */
        public Builder forBitmap(boolean load) {
            mIsLoadForBitmap = load;
            mIsLoadForDrawable = !load;
            return this;
        }

        public Builder forDrawable(boolean load) {
            mIsLoadForDrawable = load;
            mIsLoadForBitmap = !load;
            return this;
        }

        public Builder height(int height) {
            mHeight = height;
            return this;
        }

        public Builder highQuality(boolean f) {
            mHighQuality = f;
            return this;
        }

        public Builder listener(com.ixnobex.library.base.imageload.ImageLoadListener imageLoadListener) {
            mImageLoadListener = imageLoadListener;
            return this;
        }

        public Builder placeholder(int placeholderResId) {
            mPlaceholderResId = placeholderResId;
            return this;
        }

        public Builder scale(float scale) {
            mScale = scale;
            return this;
        }

        /**
         * Copies the varargs into a new array of the same length, so later changes to the caller's
         * array do not reach the builder; the copy is shallow. A null or empty argument leaves any
         * earlier transformations in place rather than clearing them.
         */
        public Builder transform(Object... transformations) {
            if (transformations != null && transformations.length > 0) {
                mTransformations = new Object[transformations.length];
                for (int i = 0; i < mTransformations.length; i++) {
                    mTransformations[i] = transformations[i];
                }
            }
            return this;
        }

        public Builder url(String url) {
            mImageUrl = url;
            return this;
        }

        public Builder width(int width) {
            mWidth = width;
            return this;
        }

        /**
         * Defaults: -1 for the three resource IDs, both caches off, RESULT as disk strategy,
         * bitmap output, width, height and scale 0, and high quality on.
         */
        public Builder() {
            mPlaceholderResId = -1;
            mErrorResId = -1;
            mFallbackResId = -1;
            mIsCacheInMemory = false;
            mIsCacheInDisk = false;
            mCacheInDiskStrategy = com.ixnobex.library.base.imageload.ImageLoadOptions.CacheInDiskStrategy.RESULT;
            mIsLoadForBitmap = true;
            mIsLoadForDrawable = false;
            mWidth = 0;
            mHeight = 0;
            mScale = 0.0F;
            mHighQuality = true;
        }

    }

    /**
     * Disk-caching mode returned by getCacheInDiskStrategy; the builder and the constructor both
     * default to RESULT.
     */
    public static enum CacheInDiskStrategy {
        SOURCE, RESULT, ALL;

    }

    public Object mAnimation;
    public CacheInDiskStrategy mCacheInDiskStrategy;
    public int mErrorResId;
    public int mFallbackResId;
    public int mHeight;
    public boolean mHighQuality;
    public com.ixnobex.library.base.imageload.ImageLoadListener mImageLoadListener;
    public String mImageUrl;
    public boolean mIsCacheInDisk;
    public boolean mIsCacheInMemory;
    public boolean mIsLoadForBitmap;
    public boolean mIsLoadForDrawable;
    public int mPlaceholderResId;
    public float mScale;
    public Object[] mTransformations;
    public int mWidth;

    /**
     * Sets the same defaults as Builder first, so new ImageLoadOptions(null) matches a fresh
     * Builder's settings; a non-null builder then overwrites every field.
     */
    public ImageLoadOptions(Builder builder) {
        mPlaceholderResId = -1;
        mErrorResId = -1;
        mFallbackResId = -1;
        mIsCacheInMemory = false;
        mIsCacheInDisk = false;
        mCacheInDiskStrategy = com.ixnobex.library.base.imageload.ImageLoadOptions.CacheInDiskStrategy.RESULT;
        mIsLoadForBitmap = true;
        mIsLoadForDrawable = false;
        mWidth = 0;
        mHeight = 0;
        mScale = 0.0F;
        mHighQuality = true;
        if (builder == null) {
            return;
        } else {
            mImageUrl = builder.mImageUrl;
            mPlaceholderResId = builder.mPlaceholderResId;
            mErrorResId = builder.mErrorResId;
            mFallbackResId = builder.mFallbackResId;
            mIsCacheInMemory = builder.mIsCacheInMemory;
            mIsCacheInDisk = builder.mIsCacheInDisk;
            // A null passed to the builder's cacheInDiskStrategy is copied here as null, replacing
            // the RESULT default.
            mCacheInDiskStrategy = builder.mCacheInDiskStrategy;
            mImageLoadListener = builder.mImageLoadListener;
            mIsLoadForBitmap = builder.mIsLoadForBitmap;
            mIsLoadForDrawable = builder.mIsLoadForDrawable;
            mWidth = builder.mWidth;
            mHeight = builder.mHeight;
            mScale = builder.mScale;
            // The array is shared with the builder, not copied. A later transform call on that
            // builder assigns it a new array and leaves this reference alone, but edits to the
            // elements of a shared array show in both objects.
            mTransformations = builder.mTransformations;
            mAnimation = builder.mAnimation;
            mHighQuality = builder.mHighQuality;
            return;
        }
    }

    public Object getAnimation() {
        return mAnimation;
    }

    public CacheInDiskStrategy getCacheInDiskStrategy() {
        return mCacheInDiskStrategy;
    }

    public int getErrorResId() {
        return mErrorResId;
    }

    public int getFallbackResId() {
        return mFallbackResId;
    }

    public int getHeight() {
        return mHeight;
    }

    public ImageLoadListener getImageLoadListener() {
        return mImageLoadListener;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public int getPlaceholderResId() {
        return mPlaceholderResId;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Returns the internal array itself, which is null when transform never received a non-empty
     * argument.
     */
    public Object[] getTransformations() {
        return mTransformations;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isCacheInDisk() {
        return mIsCacheInDisk;
    }

    public boolean isCacheInMemory() {
        return mIsCacheInMemory;
    }

    public boolean isHighQuality() {
        return mHighQuality;
    }

    public boolean isLoadForBitmap() {
        return mIsLoadForBitmap;
    }

    public boolean isLoadForDrawable() {
        return mIsLoadForDrawable;
    }

    /**
     * Same pairing as the builder's forBitmap and forDrawable, applied after construction.
     */
    public void setLoadForBitmap(boolean loadForBitmap) {
        mIsLoadForBitmap = loadForBitmap;
        mIsLoadForDrawable = !loadForBitmap;
    }

    public void setLoadForDrawable(boolean isLoadForDrawable) {
        mIsLoadForDrawable = isLoadForDrawable;
        mIsLoadForBitmap = !isLoadForDrawable;
    }
}
