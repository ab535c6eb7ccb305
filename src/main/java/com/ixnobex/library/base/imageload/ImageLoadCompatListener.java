package com.ixnobex.library.base.imageload;

import android.graphics.Bitmap;

/**
 * Adds a success callback carrying a caller-defined tag, next to the inherited tagless one.
 */
public interface ImageLoadCompatListener extends ImageLoadListener {

    /**
     * 加载成功
     *
     * @param imageUrl 图片地址
     * @param bitmap 图片 Bitmap
     * @param tag 自定义TAG
     */
    void onLoadSuccess(String imageUrl, Bitmap bitmap, Object tag);
}
