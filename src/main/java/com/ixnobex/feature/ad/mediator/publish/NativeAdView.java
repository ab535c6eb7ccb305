/*
 * Frame container that forwards ad actions to one listener. onAdClick and onAdClose both report
 * through onClose, with true for a click and false for a plain close, and nothing happens when no
 * listener is set.
 */
package com.ixnobex.feature.ad.mediator.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public OnAdActionListener mOnAdActionListener;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onAdClick() {
        if (mOnAdActionListener != null) {
            mOnAdActionListener.onClose(true);
        }
    }

    public void onAdClose() {
        if (mOnAdActionListener != null) {
            mOnAdActionListener.onClose(false);
        }
    }

    /**
     * Replaces any earlier listener; null silences both actions.
     */
    public void setOnAdActionListener(OnAdActionListener onAdActionListener) {
        mOnAdActionListener = onAdActionListener;
    }

    public interface OnAdActionListener {
        void onClose(boolean clicked);
    }
}
