/*
 * Draws five stars from one shared path, translating the canvas for each star. Each star is drawn
 * grey, then gold clipped to its lit fraction. Down, move and up touches map the x position to a
 * half-step rating through ratingAt. updateRating stores a new value, redraws and notifies the
 * listener only when the value changes. Star size and spacing are fixed in dp in the constructor,
 * so onMeasure and ratingAt use the same geometry as onDraw.
 */
package com.obsanor.base.widget.ratingBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars the user rates with by tapping or dragging, in half-star steps (0.5 to 5). The rating
 * starts at 0, no star lit.
 */
public class NiceRatingBar extends View {

    private static final int STAR_COUNT = 5;
    private static final int FILLED_COLOR = 0xFFFFC107;
    private static final int EMPTY_COLOR = 0xFFDDDDDD;

    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    /**
     * A 32dp square per star with an 8dp gap between stars; the stride used for hit-testing is
     * their sum.
     */
    private final float mStarSize;
    private final float mSpacing;

    private float mRating;
    private OnRatingChangedListener mOnRatingChangedListener;

    public NiceRatingBar(Context context) {
        this(context, null);
    }

    public NiceRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mStarSize = 32 * density;
        mSpacing = 8 * density;
        mFilledPaint.setColor(FILLED_COLOR);
        mEmptyPaint.setColor(EMPTY_COLOR);
        // This must run after mStarSize is set, because the path reads it.
        buildStarPath();
    }

    public float getRating() {
        return mRating;
    }

    public void setOnRatingChangedListener(OnRatingChangedListener listener) {
        mOnRatingChangedListener = listener;
    }

    /** A five-pointed star filling a mStarSize square with its top-left corner at 0,0. */
    private void buildStarPath() {
        float half = mStarSize / 2;
        // Inner points sit at 40% of the outer radius.
        float inner = half * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten points 36 degrees apart, alternating outer and inner radius. Starting at -90
            // degrees puts the first outer point at the top.
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float radius = i % 2 == 0 ? half : inner;
            float x = half + (float) (radius * Math.cos(angle));
            float y = half + (float) (radius * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, at density 2 the width is 5*64 + 4*16 = 384 pixels plus the horizontal
        // padding.
        int width = (int) (STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) mStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            canvas.translate(getPaddingLeft() + i * (mStarSize + mSpacing), getPaddingTop());
            canvas.drawPath(mStarPath, mEmptyPaint);
            // With rating 2.5: stars 0 and 1 get 1 (fully lit), star 2 gets 0.5 (half lit), and
            // stars 3 and 4 get negative values and stay grey.
            float lit = Math.min(1f, mRating - i);
            if (lit > 0) {
                // A half star lights only its left half.
                canvas.clipRect(0, 0, mStarSize * lit, mStarSize);
                canvas.drawPath(mStarPath, mFilledPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Returning true keeps the move and up events coming, so dragging updates the
                // rating.
                updateRating(ratingAt(event.getX()));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The left half of a star gives its half rating, the right half (and the gap after it) the whole. */
    private float ratingAt(float x) {
        float offset = x - getPaddingLeft();
        // floor rather than an int cast makes a touch left of the first star give index -1, which
        // the clamp then turns into 0.5.
        int index = (int) Math.floor(offset / (mStarSize + mSpacing));
        float inStar = offset - index * (mStarSize + mSpacing);
        // At density 1 the stride is 40. With no padding, x=50 gives index 1 and inStar 10, which
        // is no more than 16, so the rating is 1.5. x=70 gives inStar 30, which lands in the gap,
        // so the rating is 2.
        float rating = index + (inStar <= mStarSize / 2 ? 0.5f : 1f);
        // Touch can never give 0, and x beyond the last star caps the rating at 5.
        return Math.max(0.5f, Math.min(rating, STAR_COUNT));
    }

    private void updateRating(float rating) {
        // Exact float comparison works because ratings from touch are always exact half steps.
        if (rating == mRating) {
            return;
        }
        mRating = rating;
        invalidate();
        if (mOnRatingChangedListener != null) {
            mOnRatingChangedListener.onRatingChanged(rating);
        }
    }
}
