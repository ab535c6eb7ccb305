/*
 * Contract for device-specific notch handling: report whether the screen has a notch, deliver its
 * rectangles through a callback, and let a layout extend into the notch. The nested types carry
 * the combined result and the callback shapes that NotchScreenManager uses.
 */
package com.obsanor.web.broswer.notchlib;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

public interface INotchScreen {

    /**
     * 获取刘海区域
     */
    void getNotchRect(Activity activity, NotchSizeCallback callback);

    /**
     * 是否是刘海屏
     */
    boolean hasNotch(Activity activity);

    /**
     * 让布局显示在刘海区域
     */
    void setDisplayInNotch(Activity activity);

    class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects;
    }

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo info);
    }

    interface HasNotchCallback {
        void onResult(boolean hasNotch);
    }

    interface NotchSizeCallback {
        void onResult(List<Rect> notchSizes);
    }

}
