package com.obsanor.base.widget.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of one guide step: the view to highlight, how the mask and the light area
 * look, and the components shown around it.
 */
public class GuideBuilder {

    /** Told when the guide appears and when it goes away again. */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View mTargetView;
    // Mask opacity, 0 to 255
    int mAlpha = 150;
    // Whether touches on the light area reach the target below
    boolean mInsideTouchable;
    // The light area is this many times as wide as the target, growing to the right
    double mMultipleX = 1.0;
    // Corner radius and paddings of the light area, in px; a negative padding shrinks it
    int mCorner;
    int mPaddingLeft;
    int mPaddingTop;
    int mPaddingRight;
    int mPaddingBottom;
    boolean mShowLightArea = true;
    OnVisibilityChangedListener mOnVisibilityChangedListener;
    final List<Component> mComponents = new ArrayList<>();

    public GuideBuilder setTargetView(View view) {
        mTargetView = view;
        return this;
    }

    public GuideBuilder setAlpha(int alpha) {
        mAlpha = Math.max(0, Math.min(alpha, 255));
        return this;
    }

    public GuideBuilder setInsideTouchable(boolean touchable) {
        mInsideTouchable = touchable;
        return this;
    }

    public GuideBuilder setMultipleX(double multipleX) {
        mMultipleX = multipleX;
        return this;
    }

    public GuideBuilder setHighTargetCorner(int corner) {
        mCorner = corner;
        return this;
    }

    public GuideBuilder setHighTargetPaddingLeft(int padding) {
        mPaddingLeft = padding;
        return this;
    }

    public GuideBuilder setHighTargetPaddingTop(int padding) {
        mPaddingTop = padding;
        return this;
    }

    public GuideBuilder setHighTargetPaddingRight(int padding) {
        mPaddingRight = padding;
        return this;
    }

    public GuideBuilder setHighTargetPaddingBottom(int padding) {
        mPaddingBottom = padding;
        return this;
    }

    /** False covers the target with the mask as well; the components still line up with it. */
    public GuideBuilder setIsShowLightArea(boolean show) {
        mShowLightArea = show;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mOnVisibilityChangedListener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        mComponents.add(component);
        return this;
    }

    /**
     * @return the guide, or null when no target view was set
     */
    public Guide createGuide() {
        if (mTargetView == null) {
            return null;
        }
        return new Guide(this);
    }
}
