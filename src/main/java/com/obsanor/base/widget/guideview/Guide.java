package com.obsanor.base.widget.guideview;

import android.app.Activity;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One guide step: a dark mask over the whole activity with a light area cut out around the target
 * view and the components placed beside it. A tap on the mask dismisses it.
 */
public class Guide {

    private final GuideBuilder mBuilder;
    private MaskView mMaskView;

    Guide(GuideBuilder builder) {
        mBuilder = builder;
    }

    public boolean isShowing() {
        return mMaskView != null;
    }

    /**
     * Covers the activity's window. The target must already be laid out, since its place on
     * screen is read now. Does nothing while already showing.
     */
    public void show(Activity activity) {
        if (mMaskView != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        MaskView maskView = new MaskView(activity, this, targetRect(decor), mBuilder);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : mBuilder.mComponents) {
            View view = component.getView(inflater);
            if (view != null) {
                maskView.addComponent(view, component);
            }
        }
        decor.addView(maskView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMaskView = maskView;
        if (mBuilder.mOnVisibilityChangedListener != null) {
            mBuilder.mOnVisibilityChangedListener.onShown();
        }
    }

    /** Removes the mask and reports onDismiss; does nothing when not showing. */
    public void dismiss() {
        MaskView maskView = mMaskView;
        if (maskView == null) {
            return;
        }
        mMaskView = null;
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        if (mBuilder.mOnVisibilityChangedListener != null) {
            mBuilder.mOnVisibilityChangedListener.onDismiss();
        }
    }

    /** The light area in the decor view's coordinates: target bounds, widened, then padded. */
    private RectF targetRect(View decor) {
        View target = mBuilder.mTargetView;
        int[] targetLocation = new int[2];
        int[] decorLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        decor.getLocationInWindow(decorLocation);
        float left = targetLocation[0] - decorLocation[0];
        float top = targetLocation[1] - decorLocation[1];
        float width = (float) (target.getWidth() * mBuilder.mMultipleX);
        return new RectF(left - mBuilder.mPaddingLeft, top - mBuilder.mPaddingTop,
                left + width + mBuilder.mPaddingRight,
                top + target.getHeight() + mBuilder.mPaddingBottom);
    }
}
