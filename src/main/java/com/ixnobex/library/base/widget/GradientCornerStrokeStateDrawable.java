/*
 * Switches between two gradient-outline drawables: the pressed state shows the one with a filled
 * background, and every other state shows the stroke-only one. The empty state set is added last
 * because the first matching entry wins.
 */
package com.ixnobex.library.base.widget;

import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;

public class GradientCornerStrokeStateDrawable extends StateListDrawable {

    public GradientCornerStrokeStateDrawable(@ColorInt int startColor, @ColorInt int endColor, int strokeWidth, @ColorInt int bgColor) {
        super();
        this.addState(new int[]{android.R.attr.state_pressed}, new GradientCornerStrokeDrawable(startColor, endColor, strokeWidth, bgColor));
        this.addState(new int[]{}, new GradientCornerStrokeDrawable(startColor, endColor, strokeWidth));
    }
}
