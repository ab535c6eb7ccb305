/*
 * Abstract base for ImageLoad implementations. It supplies the four listener-less overloads by
 * forwarding each to its matching overload with a null ImageLoadListener, and leaves every other
 * method to subclasses.
 */
package com.ixnobex.library.base.imageload;

import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoad {
    /**
     * Set in the constructor from the runtime class, so it holds the concrete subclass's simple
     * name rather than "ImageLoader".
     */
    public String TAG;

    public ImageLoader() {
        super();
        this.TAG = this.getClass().getSimpleName();
    }

    public void loadGifImage(String imageUrl, String imageCacheUrl, ImageLoadOptions options) {
        // The null listener means the load runs without any callbacks reaching the caller.
        this.loadGifImage(imageUrl, imageCacheUrl, options, ((ImageLoadListener)null));
    }

    public void loadImage(String imageUrl, ImageLoadOptions options) {
        this.loadImage(imageUrl, options, ((ImageLoadListener)null));
    }

    public void showGifImage(String imageUrl, String gifImageCacheUrl, ImageView imageView, ImageLoadOptions options) {
        this.showGifImage(imageUrl, gifImageCacheUrl, imageView, options, ((ImageLoadListener)null));
    }

    public void showImage(String imageUrl, ImageView imageView, ImageLoadOptions options) {
        this.showImage(imageUrl, imageView, options, ((ImageLoadListener)null));
    }
}
