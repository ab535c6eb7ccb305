/*
 * Declares the contract for image loaders: lifecycle calls, cache clearing and lookups keyed by
 * image URL, and several families of load and display requests. Requests are configured either
 * with ImageLoadOptions or directly with Glide's RequestOptions and RequestListener. They report
 * through ImageLoadListener or ImageLoadCompatListener. ImageLoader implements the overloads
 * without a listener by forwarding a null one.
 */
package com.ixnobex.library.base.imageload;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public interface ImageLoad {

    /**
     * Lifecycle methods; what each one does is left to the implementing class.
     */
    void create();

    void pause();

    void resume();

    void destroy();

    void clearCache();

    void clearDiskCache();

    void clearMemoryCache();

    /**
     * Cache queries keyed by image URL: overall, memory only, disk only, and the length of the
     * cached file.
     */
    boolean isImageCache(String imageUrl);

    boolean isImageCacheInMemory(String imageUrl);

    boolean isImageCacheInDisk(String imageUrl);

    long getImageCacheFileLength(String imageUrl);

    /**
     * Deprecated URL-based requests. showImage targets an ImageView, while loadImage takes no view
     * at all.
     */
    @Deprecated
    void showImage(String imageUrl, ImageView imageView, com.ixnobex.library.base.imageload.ImageLoadOptions options);

    @Deprecated
    void showImage(String imageUrl, ImageView imageView, com.ixnobex.library.base.imageload.ImageLoadOptions options, com.ixnobex.library.base.imageload.ImageLoadListener listener);

    @Deprecated
    void loadImage(String imageUrl, com.ixnobex.library.base.imageload.ImageLoadOptions options);

    @Deprecated
    void loadImage(String imageUrl, com.ixnobex.library.base.imageload.ImageLoadOptions options, com.ixnobex.library.base.imageload.ImageLoadListener listener);

    /**
     * GIF variants take a second string besides the image URL, named imageCacheUrl here and key in
     * loadGifImage.
     */
    void showGifImage(String imageUrl, String imageCacheUrl, ImageView imageView, com.ixnobex.library.base.imageload.ImageLoadOptions options);

    void showGifImage(String imageUrl, String imageCacheUrl, ImageView imageView, com.ixnobex.library.base.imageload.ImageLoadOptions options, com.ixnobex.library.base.imageload.ImageLoadListener listener);

    void loadGifImage(String imageUrl, String key, com.ixnobex.library.base.imageload.ImageLoadOptions options);

    void loadGifImage(String imageUrl, String key, com.ixnobex.library.base.imageload.ImageLoadOptions options, com.ixnobex.library.base.imageload.ImageLoadListener listener);

    /**
     * glideContext is typed Object, so the compiler does not check which kind of context is passed
     * in.
     */
    void displayImage(Object glideContext, ImageView view, String url, RequestOptions options);

    void displayImage(Object glideContext, ImageView view, String url, int phId);

    void displayImage(Object glideContext, ImageView view, String url, int phId, RequestListener listener);

    void displayImage(Object glideContext, ImageView view, @DrawableRes int id);

    void displayImage(Object glideContext, ImageView view, String url, String thumbnailUrl, @DrawableRes int placeholderRes);

    void displayImage(Object glideContext, ImageView view, String url, String thumbnailUrl, RequestOptions options, RequestListener listener);

    /**
     * The only request taking ImageLoadCompatListener, whose extra onLoadSuccess also carries a
     * tag.
     */
    void showImageCompat(String imageUrl, ImageView imageView, ImageLoadOptions options, final ImageLoadCompatListener listener);
}
