/*
 * Reports the notch on devices that declare the vendor's screen feature, reading its corners from
 * a system property through RomUtils.getSystemProperty. hasNotch and getNotchRect don't depend on
 * each other: getNotchRect answers the callback at once, with one rect or null, whatever hasNotch
 * says, and setDisplayInNotch changes nothing.
 */
package com.obsanor.web.broswer.notchlib.impl;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;

import com.obsanor.base.util.LogUtil;
import com.obsanor.web.broswer.notchlib.INotchScreen;
import com.obsanor.web.broswer.notchlib.utils.RomUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * OPPO before Android P: the heteromorphism system feature and property.
 */
public class OppoNotchScreen implements INotchScreen {

    @Override
    public boolean hasNotch(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * ro.oppo.screen.heteromorphism holds the notch corners as "left,top:right,bottom", e.g.
     * "378,0:702,80".
     */
    @Override
    public void getNotchRect(Activity activity, NotchSizeCallback callback) {
        List<Rect> rects = null;
        String value = RomUtils.getSystemProperty("ro.oppo.screen.heteromorphism");
        // An empty value, which getSystemProperty also returns when the property can't be read,
        // gives the callback null.
        if (!TextUtils.isEmpty(value)) {
            // A value without a colon or comma throws ArrayIndexOutOfBoundsException, and a part
            // that isn't a number throws NumberFormatException; the catch takes both.
            try {
                String[] corners = value.split(":");
                String[] leftTop = corners[0].split(",");
                String[] rightBottom = corners[1].split(",");
                rects = new ArrayList<>();
                rects.add(new Rect(Integer.parseInt(leftTop[0].trim()), Integer.parseInt(leftTop[1].trim()),
                        Integer.parseInt(rightBottom[0].trim()), Integer.parseInt(rightBottom[1].trim())));
            } catch (Exception e) {
                LogUtil.e(e);
                // The list is made before the numbers are parsed, so a failure leaves an empty
                // list; resetting it means the callback gets null, not an empty list.
                rects = null;
            }
        }
        callback.onResult(rects);
    }

    /**
     * OPPO has no switch for this: its full-screen windows already extend into the notch area.
     */
    @Override
    public void setDisplayInNotch(Activity activity) {
    }
}
