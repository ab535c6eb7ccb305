/*
 * Selects one notch implementation for the device when the singleton is created, then routes notch
 * queries and display-in-notch requests to it. getNotchInfo answers through the callback with a
 * NotchScreenInfo. That info reports a notch only when the implementation says there is one and
 * also returns at least one rectangle. When no implementation was selected, queries report no
 * notch and setDisplayInNotch does nothing.
 */
package com.obsanor.web.broswer.notchlib;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;

import com.obsanor.base.util.AndroidUtil;
import com.obsanor.web.broswer.notchlib.impl.AndroidPNotchScreen;
import com.obsanor.web.broswer.notchlib.impl.HuaweiNotchScreen;
import com.obsanor.web.broswer.notchlib.impl.MiNotchScreen;
import com.obsanor.web.broswer.notchlib.impl.OppoNotchScreen;
import com.obsanor.web.broswer.notchlib.utils.RomUtils;

import java.util.List;

public class NotchScreenManager {
    public static final NotchScreenManager instance = new NotchScreenManager();

    /**
     * Chosen once while the static instance is constructed. It is null below P when
     * AndroidUtil.isBuildOverO is false, or when no ROM check matches.
     */
    public final INotchScreen notchScreen = getNotchScreen();

    public static NotchScreenManager getInstance() {
        return instance;
    }

    /**
     * On P and later the platform API implementation is used. Before that, the ROM checks run in a
     * fixed order and the first match wins.
     */
    private INotchScreen getNotchScreen() {
        INotchScreen screen = null;
        //在android p上使用安卓官方提供的API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            screen = new AndroidPNotchScreen();
        } else {
            //各个厂商实现的方案
            if (AndroidUtil.isBuildOverO()) {
                if (RomUtils.isHuawei()) {
                    screen = new HuaweiNotchScreen();
                } else if (RomUtils.isOppo()) {
                    screen = new OppoNotchScreen();
                } else if (RomUtils.isVivo()) {
                    screen = new HuaweiNotchScreen();
                } else if (RomUtils.isXiaomi()) {
                    screen = new MiNotchScreen();
                }
            }
        }

        return screen;
    }

    public void getNotchInfo(Activity activity, final INotchScreen.NotchScreenCallback callback) {
        final INotchScreen.NotchScreenInfo screenInfo = new INotchScreen.NotchScreenInfo();
        if (notchScreen != null) {
            if (notchScreen.hasNotch(activity)) {
                notchScreen.getNotchRect(activity, new INotchScreen.NotchSizeCallback() {
                    @Override
                    public void onResult(List<Rect> notchSizes) {
                        // A null or empty list leaves hasNotch false and notchRects null, so a
                        // notch with no reported area is treated as no notch.
                        if (notchSizes != null && notchSizes.size() > 0) {
                            screenInfo.hasNotch = true;
                            screenInfo.notchRects = notchSizes;
                        }
                        callback.onResult(screenInfo);
                    }
                });
            } else {
                callback.onResult(screenInfo);
            }
        } else {
            callback.onResult(screenInfo);
        }
    }

    public void setDisplayInNotch(Activity activity) {
        if (notchScreen != null) {
            notchScreen.setDisplayInNotch(activity);
        }
    }

}
