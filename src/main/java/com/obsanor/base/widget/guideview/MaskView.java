/*
 * Draws a dimmed full-window layer with a transparent rounded hole over the target rectangle, and
 * places child views around that rectangle. Each child comes in through addComponent, which stores
 * its Component at the same index as the child, so onLayout can look up each child's anchor, fit
 * position and offsets by index. onMeasure lets children grow up to the window size. onLayout puts
 * each child just outside the target edge named by its anchor. A down touch inside the light area
 * can be declined so it passes through; any gesture the view does accept dismisses the guide when
 * it ends.
 */
package com.obsanor.base.widget.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-window layer of a {@link Guide}: draws the mask with the light area and lays out the
 * component views around the target.
 */
class MaskView extends ViewGroup {

    private final Guide mGuide;
    private final RectF mTargetRect;
    private final GuideBuilder mBuilder;
    /**
     * With its CLEAR mode, drawing this paint makes pixels transparent instead of adding colour.
     */
    private final Paint mEraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The component of each child, in child order
    private final List<Component> mComponents = new ArrayList<>();

    MaskView(Context context, Guide guide, RectF targetRect, GuideBuilder builder) {
        super(context);
        mGuide = guide;
        mTargetRect = targetRect;
        mBuilder = builder;
        mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A ViewGroup skips onDraw by default, so without this line the mask would never be drawn.
        setWillNotDraw(false);
    }

    /**
     * The component list and the child list must stay in step. Removing or adding a child by
     * another route would pair later children with the wrong Component in onLayout.
     */
    void addComponent(View view, Component component) {
        mComponents.add(component);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The mask takes the full size offered whatever the spec mode, so it covers the window.
        setMeasuredDimension(width, height);
        // AT_MOST lets wrap-content children be as large as the mask but no larger.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The offsets are in dp and are scaled to pixels here.
        float density = getResources().getDisplayMetrics().density;
        RectF target = mTargetRect;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Component component = mComponents.get(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            float left;
            float top;
            switch (component.getAnchor()) {
                case Component.ANCHOR_LEFT:
                    // The child's right edge meets the target's left edge. For example,
                    // target.left 100 and w 40 give left 60.
                    left = target.left - w;
                    top = fit(component.getFitPosition(), target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_RIGHT:
                    left = target.right;
                    top = fit(component.getFitPosition(), target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_BOTTOM:
                    top = target.bottom;
                    left = fit(component.getFitPosition(), target.left, target.right, w);
                    break;
                case Component.ANCHOR_TOP:
                default:
                    // This case also covers any anchor value that matches no other case.
                    top = target.top - h;
                    left = fit(component.getFitPosition(), target.left, target.right, w);
                    break;
            }
            // Adding 0.5 before the int cast rounds to the nearest pixel when the sum is not
            // negative. For example, left 60, xOffset 10 and density 2.5 give 85.5, which becomes
            // 86.
            int x = (int) (left + component.getXOffset() * density + 0.5f);
            int y = (int) (top + component.getYOffset() * density + 0.5f);
            child.layout(x, y, x + w, y + h);
        }
    }

    /** Where a child of the given size starts along the target edge from start to end. */
    private static float fit(int fitPosition, float start, float end, int size) {
        // Example span 100..300 with size 50: FIT_START gives 100, FIT_END gives 250, and centre
        // gives (100+300-50)/2 = 175. An unknown value centres the child.
        switch (fitPosition) {
            case Component.FIT_START:
                return start;
            case Component.FIT_END:
                return end - size;
            case Component.FIT_CENTER:
            default:
                return (start + end - size) / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer keeps CLEAR to the mask's own pixels. On restore, the hole is
        // composited as transparent over whatever lies beneath.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // mAlpha is the alpha of a black fill.
        canvas.drawColor(Color.argb(mBuilder.mAlpha, 0, 0, 0));
        if (mBuilder.mShowLightArea) {
            float corner = mBuilder.mCorner;
            canvas.drawRoundRect(mTargetRect, corner, corner, mEraser);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Declining the gesture lets it reach the views under the light area.
                return !(mBuilder.mInsideTouchable && mBuilder.mShowLightArea
                        && mTargetRect.contains(event.getX(), event.getY()));
            // ACTION_UP arrives only when the down was accepted. A gesture that passed through to
            // the light area therefore does not dismiss the guide.
            case MotionEvent.ACTION_UP:
                mGuide.dismiss();
                return true;
            // Other actions are consumed so they do not reach views under the mask.
            default:
                return true;
        }
    }
}
