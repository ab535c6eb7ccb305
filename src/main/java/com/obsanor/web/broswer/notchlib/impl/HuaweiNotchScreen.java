package com.obsanor.web.broswer.notchlib.impl;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Window;
import android.view.WindowManager;

import com.obsanor.base.util.LogUtil;
import com.obsanor.web.broswer.notchlib.INotchScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Huawei before Android P: the vendor's HwNotchSizeUtil and LayoutParamsEx classes, reached by
 * reflection. Where they don't exist (other makers) the screen counts as having no notch.
 */
public class HuaweiNotchScreen implements INotchScreen {
    private static final String NOTCH_UTIL = "com.huawei.android.util.HwNotchSizeUtil";
    private static final String LAYOUT_PARAMS_EX = "com.huawei.android.view.LayoutParamsEx";
    /** Lets the window lay out into the notch area. */
    private static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    @Override
    public boolean hasNotch(Activity activity) {
        try {
            Class<?> util = activity.getClassLoader().loadClass(NOTCH_UTIL);
            return (Boolean) util.getMethod("hasNotchInScreen").invoke(util);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The vendor gives only the notch's width and height; it sits centred at the top.
     */
    @Override
    public void getNotchRect(Activity activity, NotchSizeCallback callback) {
        List<Rect> rects = null;
        try {
            Class<?> util = activity.getClassLoader().loadClass(NOTCH_UTIL);
            int[] size = (int[]) util.getMethod("getNotchSize").invoke(util);
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int left = (screenWidth - size[0]) / 2;
            rects = new ArrayList<>();
            rects.add(new Rect(left, 0, left + size[0], size[1]));
        } catch (Exception e) {
            LogUtil.e(e);
        }
        callback.onResult(rects);
    }

    @Override
    public void setDisplayInNotch(Activity activity) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            Class<?> cls = Class.forName(LAYOUT_PARAMS_EX);
            Object paramsEx = cls.getConstructor(WindowManager.LayoutParams.class).newInstance(attributes);
            cls.getMethod("addHwFlags", int.class).invoke(paramsEx, FLAG_NOTCH_SUPPORT);
            window.setAttributes(attributes);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }
}
