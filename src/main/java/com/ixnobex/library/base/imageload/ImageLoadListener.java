package com.ixnobex.library.base.imageload;

import android.graphics.Bitmap;

/**
 * Callbacks for image loads. Each one passes the URL it concerns, so one listener can tell several
 * loads apart.
 */
public interface ImageLoadListener {

    /**
     * 加载开始
     *
     * @param imageUrl 图片地址
     */
    void onLoadStart(String imageUrl);

    /**
     * 加载成功
     *
     * @param imageUrl 图片地址
     * @param bitmap 图片 Bitmap
     */
    void onLoadSuccess(String imageUrl, Bitmap bitmap);

    /**
     * 加载失败
     *
     * @param imageUrl 图片地址
     * @param e 异常
     */
    void onLoadFail(String imageUrl, Exception e);

    /**
     * 加载取消
     *
     * @param imageUrl 图片地址
     */
    void onLoadCancel(String imageUrl);
}
