/*
 * Shows a list as a five-row vertical wheel and turns touch drags and flings into a pixel offset,
 * mScrollY, which onDraw maps back to rows. Lifting the finger marks the wheel as scrolling.
 * computeScroll then runs the Scroller's fling, snaps to the nearest item and, once the wheel
 * rests exactly on one, updates mCurrentPosition and calls the listener if the position changed.
 * setDataList and setCurrentPosition move the offset directly and do not call the listener.
 */
package com.obsanor.pancard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items; the item in the middle row is the selected one. Dragging or flinging
 * scrolls it, and it always settles on an item, which the OnWheelChangeListener then hears of.
 */
public class WheelPicker<T> extends View {

    /**
     * Called only from computeScroll, once the wheel has come to rest on a row other than the one
     * selected before.
     */
    public interface OnWheelChangeListener<T> {
        void onWheelSelected(T item, int position);
    }

    /** Rows shown; odd, so the selected row is the middle one. */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * Never null, because setDataList swaps null for an empty list; both measuring and drawing
     * read it directly.
     */
    private List<T> mDataList = new ArrayList<>();
    /**
     * Applied only to items that are Numbers; every other item goes through String.valueOf.
     */
    private NumberFormat mDataFormat;
    /**
     * When null, onMeasure measures every item instead.
     */
    private String mItemMaximumWidthText;
    /**
     * Index of the settled item, kept within 0..size-1 (0 for an empty list); computeScroll
     * compares against it to decide whether to call the listener.
     */
    private int mCurrentPosition;
    private OnWheelChangeListener<T> mOnWheelChangeListener;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();
    /**
     * Row height in pixels, 2.4 times the text size; all scroll math works in multiples of it.
     */
    private final int mItemHeight;
    private final int mItemPadding;
    private final Scroller mScroller;
    /**
     * A fling slower than the minimum only snaps, and velocities are capped at the maximum before
     * flinging.
     */
    private final int mMinFlingVelocity, mMaxFlingVelocity;
    /**
     * Created on the first touch event and recycled at up or cancel, so it exists only during a
     * gesture.
     */
    private VelocityTracker mVelocityTracker;
    /** Scroll offset in pixels: item p is in the middle row at p * mItemHeight. */
    private float mScrollY;
    /**
     * Y of the previous touch event; each MOVE scrolls by the difference.
     */
    private float mLastY;
    /** True while a fling or snap animation runs; when it ends the wheel settles on an item. */
    private boolean mScrolling;

    public WheelPicker(Context context) {
        this(context, null, 0);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 18sp in pixels; at a scale of 2 this is 36 px, giving a row height of round(86.4) = 86.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(0xFF9E9E9E);
        // The selected row is drawn 15% larger and bold, and onMeasure uses this paint so the
        // widest item still fits when selected.
        mSelectedTextPaint.setTextSize(textSize * 1.15f);
        mSelectedTextPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedTextPaint.setColor(0xFF222222);
        mSelectedTextPaint.setFakeBoldText(true);
        mDividerPaint.setColor(0xFFDDDDDD);
        mDividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mItemHeight = Math.round(textSize * 2.4f);
        mItemPadding = Math.round(16 * getResources().getDisplayMetrics().density);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Replaces the list and re-clamps the selection: for an empty list min(pos, -1) gives -1 and
     * max turns it into 0. Any fling or snap in progress is dropped and the offset jumps to the
     * kept item without calling the listener. Layout is requested because the width can depend on
     * the items.
     */
    public void setDataList(List<T> dataList) {
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
        mCurrentPosition = Math.max(0, Math.min(mCurrentPosition, mDataList.size() - 1));
        mScroller.forceFinished(true);
        mScrolling = false;
        mScrollY = mCurrentPosition * mItemHeight;
        requestLayout();
        invalidate();
    }

    /**
     * Number items are shown in this format (e.g. two digits for days).
     */
    public void setDataFormat(NumberFormat dataFormat) {
        mDataFormat = dataFormat;
        invalidate();
    }

    /**
     * The wheel is made as wide as this text, so items don't change its width.
     */
    public void setItemMaximumWidthText(String text) {
        mItemMaximumWidthText = text;
        requestLayout();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener<T> listener) {
        mOnWheelChangeListener = listener;
    }

    /**
     * Selects the item at position (clamped to the list) without telling the listener.
     */
    public void setCurrentPosition(int position, boolean smoothScroll) {
        // With an empty list there is nothing to select, and the clamp below needs size - 1 to be
        // at least 0.
        if (mDataList.isEmpty()) {
            return;
        }
        mCurrentPosition = Math.max(0, Math.min(position, mDataList.size() - 1));
        int target = mCurrentPosition * mItemHeight;
        mScroller.forceFinished(true);
        if (smoothScroll) {
            // The smooth path leaves mScrolling set, so computeScroll snaps once the Scroller
            // stops. mCurrentPosition already equals the target, so the listener is not called
            // then either.
            mScroller.startScroll(0, Math.round(mScrollY), 0, target - Math.round(mScrollY));
            mScrolling = true;
        } else {
            mScrollY = target;
            mScrolling = false;
        }
        invalidate();
    }

    private String format(T item) {
        if (mDataFormat != null && item instanceof Number) {
            return mDataFormat.format(item);
        }
        return String.valueOf(item);
    }

    private int maxScroll() {
        // Largest offset, with the last item in the middle: 10 items at 86 px give 774, and an
        // empty list gives 0 instead of a negative bound.
        return Math.max(0, (mDataList.size() - 1) * mItemHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth;
        if (mItemMaximumWidthText != null) {
            // A fixed width text takes priority over measuring each item.
            textWidth = mSelectedTextPaint.measureText(mItemMaximumWidthText);
        } else {
            textWidth = 0;
            for (T item : mDataList) {
                textWidth = Math.max(textWidth, mSelectedTextPaint.measureText(format(item)));
            }
        }
        // Text width plus 16dp on each side plus the view's padding; resolveSize lets the parent's
        // spec override this.
        int width = Math.round(textWidth) + 2 * mItemPadding + getPaddingLeft() + getPaddingRight();
        // Five rows tall, e.g. 5 × 86 = 430 px before padding.
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mDividerPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mDividerPaint);
        // Row nearest the center: at offset 130 with 86 px rows, 130 / 86 ≈ 1.51 rounds to 2, so
        // item 2 gets the selected paint even while the wheel is still moving.
        int middle = Math.round(mScrollY / mItemHeight);
        // One extra row beyond the two on each side covers rows that are only partly in view
        // during a scroll.
        for (int i = middle - VISIBLE_ITEMS / 2 - 1; i <= middle + VISIBLE_ITEMS / 2 + 1; i++) {
            if (i < 0 || i >= mDataList.size()) {
                continue;
            }
            // Center of row i; item p is centered when mScrollY equals p × mItemHeight.
            float y = centerY + i * mItemHeight - mScrollY;
            Paint paint = i == middle ? mSelectedTextPaint : mTextPaint;
            // ascent is negative, so this moves the baseline down to center the glyphs vertically
            // on y.
            float baseline = y - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(format(mDataList.get(i)), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches pass through while there is nothing to scroll.
        if (mDataList.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch catches the wheel, and clearing mScrolling stops computeScroll from
                // settling while the finger is down.
                mScroller.forceFinished(true);
                mScrolling = false;
                mLastY = event.getY();
                // Keeps a scrolling parent from taking over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises the offset, and the result is clamped to
                // 0..maxScroll.
                mScrollY = Math.max(0, Math.min(maxScroll(), mScrollY + mLastY - event.getY()));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, capped at the maximum fling velocity.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = Math.round(mVelocityTracker.getYVelocity());
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    // Negated because the content scrolls against the finger, and bounded to the
                    // same range as dragging.
                    mScroller.fling(0, Math.round(mScrollY), 0, -velocity, 0, 0, 0, maxScroll());
                }
                // Set whether or not a fling started, so computeScroll always snaps to an item
                // after the gesture.
                mScrolling = true;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // True while the Scroller is still running; its position becomes the offset and another
        // frame is requested.
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (mScrolling) {
            // Snaps to the nearest item, then settles on it.
            int position = Math.max(0, Math.min(mDataList.size() - 1, Math.round(mScrollY / mItemHeight)));
            // For example, at offset 130 with 86 px rows the position is 2 and the target 172, so
            // a 42 px snap starts and this branch runs again when it finishes.
            int target = position * mItemHeight;
            // Compared after rounding because the offset is a float and the Scroller works in
            // whole pixels.
            if (Math.round(mScrollY) != target) {
                mScroller.startScroll(0, Math.round(mScrollY), 0, target - Math.round(mScrollY));
                postInvalidateOnAnimation();
                return;
            }
            // The wheel now rests exactly on an item, so the settle is over.
            mScrolling = false;
            // Only a changed position reaches the listener, so snapping back to the same item
            // stays silent.
            if (position != mCurrentPosition) {
                mCurrentPosition = position;
                if (mOnWheelChangeListener != null) {
                    mOnWheelChangeListener.onWheelSelected(mDataList.get(position), position);
                }
            }
        }
    }
}
