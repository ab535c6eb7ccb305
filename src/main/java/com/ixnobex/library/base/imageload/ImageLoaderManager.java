/*
 * An eagerly built singleton that hands out one shared image loader for the whole process.
 */
package com.ixnobex.library.base.imageload;

import com.ixnobex.library.base.imageload.glide.GlideImageLoader;

/**
 * Holds the app-wide image loader, a GlideImageLoader.
 */
public class ImageLoaderManager {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final ImageLoaderManager sInstance = new ImageLoaderManager();

    private final ImageLoader mImageLoader = new GlideImageLoader();

    public static ImageLoaderManager getInstance() {
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
