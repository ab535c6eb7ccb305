package com.obsanor.web.broswer.notchlib.impl;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Window;

import com.obsanor.base.util.LogUtil;
import com.obsanor.web.broswer.notchlib.INotchScreen;
import com.obsanor.web.broswer.notchlib.utils.RomUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Xiaomi (MIUI) before Android P: the ro.miui.notch property, the system's notch_width and
 * notch_height dimensions, and Window.addExtraFlags.
 */
public class MiNotchScreen implements INotchScreen {
    /** Portrait and landscape use of the notch area. */
    private static final int FLAG_NOTCH_PORTRAIT = 0x00000100;
    private static final int FLAG_NOTCH_LANDSCAPE = 0x00000200 | 0x00000400;

    @Override
    public boolean hasNotch(Activity activity) {
        return "1".equals(RomUtils.getSystemProperty("ro.miui.notch"));
    }

    /**
     * The notch sits centred at the top; no rect when the system doesn't give its size.
     */
    @Override
    public void getNotchRect(Activity activity, NotchSizeCallback callback) {
        Resources res = activity.getResources();
        int widthId = res.getIdentifier("notch_width", "dimen", "android");
        int heightId = res.getIdentifier("notch_height", "dimen", "android");
        List<Rect> rects = null;
        if (widthId > 0 && heightId > 0) {
            int width = res.getDimensionPixelSize(widthId);
            int height = res.getDimensionPixelSize(heightId);
            int left = (res.getDisplayMetrics().widthPixels - width) / 2;
            rects = new ArrayList<>();
            rects.add(new Rect(left, 0, left + width, height));
        }
        callback.onResult(rects);
    }

    @Override
    public void setDisplayInNotch(Activity activity) {
        try {
            Window.class.getMethod("addExtraFlags", int.class)
                    .invoke(activity.getWindow(), FLAG_NOTCH_PORTRAIT | FLAG_NOTCH_LANDSCAPE);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }
}
