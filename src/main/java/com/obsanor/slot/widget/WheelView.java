/*
 * Draws item views from an adapter as rows of a vertical wheel whose fractional position,
 * mPosition, moves only under a ValueAnimator. justScroll starts an open-ended linear spin. scroll
 * replaces any running animator with a decelerating one from the current position to a target
 * item, and in cyclic mode adds whole turns so the stop lies ahead. When that animation ends
 * without being cancelled, mCurrentItem and mPosition are set to the stop item and the listeners
 * are told. onDraw lays out the rows around the middle one from mPosition, reusing cached item
 * views.
 */
package com.obsanor.slot.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.obsanor.slot.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of item views from a WheelViewAdapter, with visibleItems rows and the current
 * item in the middle row. It moves only when told to: justScroll spins it on with no end, and
 * scroll(items, time) runs it on by that many items from the current one and stops there, then
 * tells the scrolling listeners.
 */
public class WheelView extends View {
    /** Items per millisecond while justScroll spins the wheel. */
    private static final float SPIN_SPEED = 1f / 60f;

    private WheelViewAdapter mViewAdapter;
    /**
     * Rows that share the view height; onDraw gives each one getHeight() / mVisibleItems pixels.
     */
    private int mVisibleItems = 5;
    /**
     * A cyclic wheel wraps indexes and only ever scrolls forward; a non-cyclic one clamps to
     * 0..count-1.
     */
    private boolean mCyclic;
    private boolean mDrawShadows = true;
    /**
     * The item the last completed scroll stopped on; it does not change during a spin, and scroll
     * counts its steps from it.
     */
    private int mCurrentItem;
    /** Position shown in the middle row, in items; the fraction is the part scrolled past. */
    private float mPosition;
    /**
     * At most one animator runs at a time; null means idle, and scroll reads that as not spinning.
     */
    private ValueAnimator mAnimator;
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    /**
     * Views by item index, filled by getItemView and emptied only by setViewAdapter.
     */
    private final SparseArray<View> mItemViews = new SparseArray<>();
    private final Paint mShadowPaint = new Paint();

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WheelViewAdapter getViewAdapter() {
        return mViewAdapter;
    }

    /**
     * The cached views came from the old adapter, so they are dropped; mCurrentItem and mPosition
     * are kept.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        mViewAdapter = viewAdapter;
        mItemViews.clear();
        invalidate();
    }

    public int getVisibleItems() {
        return mVisibleItems;
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setDrawShadows(boolean drawShadows) {
        mDrawShadows = drawShadows;
        invalidate();
    }

    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (mCyclic) {
            // Wraps into range, e.g. -1 with 10 items gives ((-1 % 10) + 10) % 10 = 9.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (animated) {
            // In cyclic mode scroll adds turns to a target behind the wheel, so going from 8 to 2
            // of 10 runs forward 4 items, not back 6.
            scroll(index - mCurrentItem, 400);
            return;
        }
        // The animator is cancelled, so its end listener reports no finished scroll for this jump.
        cancelAnimator();
        mCurrentItem = index;
        mPosition = index;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.remove(listener);
    }

    /** Spins the wheel on at an even speed until scroll(...) says where to stop. */
    public void justScroll() {
        if (getItemsCount() == 0) {
            return;
        }
        cancelAnimator();
        // The spin continues from wherever the wheel is now, even partway between items.
        final float start = mPosition;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        // The long duration with infinite repeats only keeps the update callback running until the
        // animator is cancelled.
        mAnimator.setDuration(60_000L);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            // Position grows with elapsed play time, e.g. 600 ms after the start it is 10 items
            // past start.
            mPosition = start + animation.getCurrentPlayTime() * SPIN_SPEED;
            invalidate();
        });
        notifyScrollingStarted();
        mAnimator.start();
    }

    /**
     * Runs the wheel on by itemsToScroll items from the current item over time ms, slowing to a
     * stop on that item. When a spin from justScroll has already passed it, whole turns are added
     * so the wheel still stops on the same item.
     */
    public void scroll(int itemsToScroll, int time) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Read before cancelling, since cancelAnimator clears mAnimator; a running spin means the
        // listeners already heard onScrollingStarted.
        boolean spinning = mAnimator != null;
        cancelAnimator();
        // Counted from mCurrentItem rather than mPosition, so the stop item is the same however
        // far a spin has gone.
        float target = mCurrentItem + itemsToScroll;
        if (mCyclic) {
            // Adds whole turns until the target is at or ahead of the wheel. With 10 items,
            // current 3, a spin at 27.4 and itemsToScroll 5, the target goes from 8 to 18 to 28,
            // stopping on item 8. A negative itemsToScroll also ends up ahead, so a cyclic wheel
            // never turns backwards.
            while (target < mPosition) {
                target += count;
            }
        } else {
            target = Math.max(0, Math.min(count - 1, target));
        }
        final float from = mPosition;
        final float to = target;
        final int stopItem = (int) to;
        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setDuration(time);
        // A factor of 2 slows the wheel more steeply toward the stop.
        mAnimator.setInterpolator(new DecelerateInterpolator(2f));
        mAnimator.addUpdateListener(animation -> {
            mPosition = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // cancel() calls onAnimationCancel before onAnimationEnd, so this flag keeps a
            // cancelled scroll from reporting a stop.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) {
                    return;
                }
                // Releases the finished animator, so a later scroll sees the wheel as idle.
                mAnimator = null;
                int count = getItemsCount();
                // Removes the turns added in scroll: 28 with 10 items becomes 8, and mPosition
                // follows, so later draws and scrolls start from a small value.
                mCurrentItem = count == 0 ? 0 : ((stopItem % count) + count) % count;
                mPosition = mCurrentItem;
                invalidate();
                // Iterates over a copy so listeners can add or remove themselves inside the
                // callback.
                for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        });
        // Avoids a second onScrollingStarted when this scroll ends a spin.
        if (!spinning) {
            notifyScrollingStarted();
        }
        mAnimator.start();
    }

    private void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            // The field is cleared before cancel(), so mAnimator never points at a cancelled
            // animator.
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    private int getItemsCount() {
        // No adapter counts as no items, and every public entry point returns early on that.
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops updates to a detached view; because this is a cancel, no finished scroll is
        // reported.
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0 || mVisibleItems <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Integer division, e.g. 500 px over 5 rows gives 100 px rows.
        int itemHeight = getHeight() / mVisibleItems;
        // One row beyond the visible half on each side covers partly shown rows; at position 7.4
        // with 5 rows this draws rows 4 to 10.
        int first = (int) Math.floor(mPosition) - mVisibleItems / 2 - 1;
        int last = (int) Math.floor(mPosition) + mVisibleItems / 2 + 1;
        // Top of the middle row: 200 for a 500 px view with 100 px rows.
        float middleTop = (getHeight() - itemHeight) / 2f;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (mCyclic) {
                // Row i still sets the placement and only the adapter index wraps, so item count -
                // 1 is drawn just above item 0.
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            View item = getItemView(index, itemHeight);
            if (item == null) {
                continue;
            }
            canvas.save();
            // Row i's top moves up by the fraction scrolled: item 7 at position 7.4 sits at 200 -
            // 40 = 160.
            canvas.translate(0, middleTop + (i - mPosition) * itemHeight);
            item.draw(canvas);
            canvas.restore();
        }
        if (mDrawShadows) {
            drawShadows(canvas, itemHeight);
        }
    }

    /** The adapter's view of an item, asked for once and kept until the adapter changes. */
    private View getItemView(int index, int itemHeight) {
        View item = mItemViews.get(index);
        if (item == null) {
            // No convert view or parent is passed, so each index gets its own view from the
            // adapter.
            item = mViewAdapter.getItem(index, null, null);
            // A null from the adapter is not cached, so the adapter is asked again on the next
            // draw.
            if (item == null) {
                return null;
            }
            mItemViews.put(index, item);
        }
        // The view is measured and laid out only when its size differs from the row, that is on
        // first use or after a resize.
        if (item.getWidth() != getWidth() || item.getHeight() != itemHeight) {
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), itemHeight);
        }
        return item;
    }

    /** Fades the rows above and below the middle one towards the edges. */
    private void drawShadows(Canvas canvas, int itemHeight) {
        // Height above the middle row; the lower shadow mirrors it below.
        float edge = (getHeight() - itemHeight) / 2f;
        // The gradient runs from 0xCC000000 at the outer edge to transparent at the middle row.
        mShadowPaint.setShader(new LinearGradient(0, 0, 0, edge, 0xCC000000, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), edge, mShadowPaint);
        mShadowPaint.setShader(new LinearGradient(0, getHeight(), 0, getHeight() - edge, 0xCC000000, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        canvas.drawRect(0, getHeight() - edge, getWidth(), getHeight(), mShadowPaint);
    }
}
