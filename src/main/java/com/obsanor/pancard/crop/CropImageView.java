/*
 * A View for the crop screen that draws a bitmap through a scale-and-translate matrix, with an
 * overlay that dims everything outside a crop rectangle. The rectangle mCrop is kept in bitmap
 * pixels, while touches arrive in view pixels. cropOnView maps bitmap to view with mScale and
 * mTx/mTy, and onTouchEvent divides by mScale to map back. fitToView sets the starting scale once
 * the view has a size, and zoomToCrop, when auto zoom is on, enlarges the picture after a drag
 * ends. resetCrop rebuilds the rectangle whenever the bitmap or the aspect settings change.
 */
package com.obsanor.pancard.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap centred and fitted to the view, with a crop rectangle over it that is moved by
 * dragging its inside and resized by dragging a corner (keeping the aspect ratio when it is
 * fixed). The rectangle is kept in bitmap pixels, so getCroppedImage cuts exactly what is shown.
 */
public class CropImageView extends View {

    public enum Guidelines {
        ON
    }

    public enum CropShape {
        RECTANGLE
    }

    public enum ScaleType {
        CENTER
    }

    /**
     * What the crop screen hands back: the saved file, or the error that stopped it.
     */
    public static class CropResult {
        private final Uri mUri;
        private final Exception mError;

        public CropResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }
    }

    /**
     * Auto zoom never goes past four times the fitted scale.
     */
    private static final float MAX_ZOOM = 4f;
    /** Share of the view the crop window is zoomed to fill. */
    private static final float ZOOM_FILL = 0.75f;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mDimPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGuidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Corner touch radius and smallest crop side, in view pixels, from dp values times density.
     */
    private final float mTouchRadius;
    private final float mMinCropSize;

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    /**
     * mFitScale is the scale at which the whole bitmap fits. mScale and mTx/mTy are the current
     * bitmap-to-view mapping, copied into mMatrix by updateMatrix.
     */
    private float mFitScale = 1f;
    private float mScale = 1f;
    private float mTx, mTy;
    /** The crop rectangle in bitmap pixels. */
    private final RectF mCrop = new RectF();

    private int mAspectX = 1, mAspectY = 1;
    private boolean mFixAspect;
    private Guidelines mGuidelines;
    private boolean mAutoZoom;

    /** Corner being dragged: -1 none, 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. */
    private int mCorner = -1;
    private boolean mMoving;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mMinCropSize = 40 * density;
        mDimPaint.setColor(0xAA000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mGuidePaint.setColor(0x99FFFFFF);
        mGuidePaint.setStrokeWidth(density);
        mCornerPaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // resetCrop runs before fitToView. If the view has no size yet, fitToView does nothing and
        // onSizeChanged fits the picture later.
        resetCrop();
        fitToView();
        invalidate();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        // Non-positive values are ignored, which keeps ratio() from dividing by zero. Changing the
        // ratio or the fixed flag replaces the user's rectangle with a fresh one.
        if (aspectX > 0 && aspectY > 0) {
            mAspectX = aspectX;
            mAspectY = aspectY;
            resetCrop();
            invalidate();
        }
    }

    public void setFixedAspectRatio(boolean fix) {
        mFixAspect = fix;
        resetCrop();
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    public void setAutoZoomEnabled(boolean enabled) {
        mAutoZoom = enabled;
    }

    /**
     * The part of the bitmap under the crop rectangle; null before a bitmap is set.
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        // Rounding can push an edge a pixel past the bitmap. So left and top are floored at 0, and
        // width and height are capped at what remains with at least 1 pixel, keeping createBitmap
        // within bounds.
        int left = Math.max(0, Math.round(mCrop.left));
        int top = Math.max(0, Math.round(mCrop.top));
        int width = Math.max(1, Math.min(mBitmap.getWidth() - left, Math.round(mCrop.width())));
        int height = Math.max(1, Math.min(mBitmap.getHeight() - top, Math.round(mCrop.height())));
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }

    private float ratio() {
        return (float) mAspectX / mAspectY;
    }

    /** 80% of the largest rectangle (of the fixed ratio, when set) that fits the bitmap, centred. */
    private void resetCrop() {
        if (mBitmap == null) {
            return;
        }
        float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        float w = bw, h = bh;
        if (mFixAspect) {
            // A 1000x500 bitmap at a fixed 1:1 has 2 > 1, so w = 500; after the 0.8 factor the
            // rectangle is 400x400 at (300, 50, 700, 450). Without a fixed ratio it would be
            // 800x400.
            if (bw / bh > ratio()) {
                w = bh * ratio();
            } else {
                h = bw / ratio();
            }
        }
        w *= 0.8f;
        h *= 0.8f;
        mCrop.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
    }

    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private void fitToView() {
        if (mBitmap == null || contentWidth() <= 0 || contentHeight() <= 0) {
            return;
        }
        // With content 1080x1920 and a 2000x1000 bitmap, scale = min(0.54, 1.92) = 0.54. The image
        // becomes 1080x540, placed at mTx 0 and mTy 690 to centre it vertically.
        mFitScale = Math.min((float) contentWidth() / mBitmap.getWidth(), (float) contentHeight() / mBitmap.getHeight());
        mScale = mFitScale;
        mTx = getPaddingLeft() + (contentWidth() - mBitmap.getWidth() * mScale) / 2;
        mTy = getPaddingTop() + (contentHeight() - mBitmap.getHeight() * mScale) / 2;
        updateMatrix();
    }

    /**
     * Zooms so the crop window fills ZOOM_FILL of the view (between the fitted size and MAX_ZOOM
     * times it) and centres on it, without leaving a gap on a side the picture covers.
     */
    private void zoomToCrop() {
        if (mBitmap == null || mCrop.isEmpty()) {
            return;
        }
        // A 400x400 crop in that view asks for min(810/400, 1440/400) = 2.025. That lies between
        // 0.54 and 2.16, so it is kept.
        float scale = Math.min(contentWidth() * ZOOM_FILL / mCrop.width(), contentHeight() * ZOOM_FILL / mCrop.height());
        mScale = Math.max(mFitScale, Math.min(mFitScale * MAX_ZOOM, scale));
        // These offsets would put the crop centre at the view centre; clampOffset then limits
        // them.
        mTx = clampOffset(getPaddingLeft() + contentWidth() / 2f - mCrop.centerX() * mScale,
                getPaddingLeft(), contentWidth(), mBitmap.getWidth() * mScale);
        mTy = clampOffset(getPaddingTop() + contentHeight() / 2f - mCrop.centerY() * mScale,
                getPaddingTop(), contentHeight(), mBitmap.getHeight() * mScale);
        updateMatrix();
    }

    private static float clampOffset(float offset, int start, int size, float imageSize) {
        // An image no wider than the view is centred. A wider one may shift only until its edge
        // meets the content edge, so no gap shows on that side.
        if (imageSize <= size) {
            return start + (size - imageSize) / 2;
        }
        return Math.max(start + size - imageSize, Math.min(start, offset));
    }

    private void updateMatrix() {
        // Scaling first, then translating, sends a bitmap point p to p * mScale + offset, the same
        // formula cropOnView uses.
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate(mTx, mTy);
    }

    private RectF cropOnView() {
        return new RectF(mTx + mCrop.left * mScale, mTy + mCrop.top * mScale,
                mTx + mCrop.right * mScale, mTy + mCrop.bottom * mScale);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
        // The picture is refitted on every size change. Auto zoom is applied afterwards because
        // fitToView resets mScale.
        if (mAutoZoom) {
            zoomToCrop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        RectF r = cropOnView();
        int w = getWidth(), h = getHeight();
        // Four bands surround the rectangle: full width above and below, then left and right
        // between its top and bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, w, r.top, mDimPaint);
        canvas.drawRect(0, r.bottom, w, h, mDimPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, mDimPaint);
        canvas.drawRect(r.right, r.top, w, r.bottom, mDimPaint);
        if (mGuidelines == Guidelines.ON) {
            // Two lines each way split the rectangle into thirds.
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3;
                float y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, mGuidePaint);
                canvas.drawLine(r.left, y, r.right, y, mGuidePaint);
            }
        }
        canvas.drawRect(r, mBorderPaint);
        // Each corner dot's radius is three times the border width.
        float dot = mBorderPaint.getStrokeWidth() * 3;
        canvas.drawCircle(r.left, r.top, dot, mCornerPaint);
        canvas.drawCircle(r.right, r.top, dot, mCornerPaint);
        canvas.drawCircle(r.right, r.bottom, dot, mCornerPaint);
        canvas.drawCircle(r.left, r.bottom, dot, mCornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A corner hit takes precedence over moving. A touch outside both returns false,
                // so the rest of that gesture is not delivered to this view.
                mCorner = hitCorner(x, y);
                mMoving = mCorner < 0 && cropOnView().contains(x, y);
                mLastX = x;
                mLastY = y;
                return mCorner >= 0 || mMoving;
            case MotionEvent.ACTION_MOVE:
                if (mCorner >= 0) {
                    // Resizing uses the finger's absolute position converted to bitmap pixels;
                    // moving uses the change since the last event divided by mScale.
                    resize((x - mTx) / mScale, (y - mTy) / mScale);
                } else if (mMoving) {
                    move((x - mLastX) / mScale, (y - mLastY) / mScale);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The zoom changes only once the finger lifts after a corner drag or a move, never
                // during the drag.
                if ((mCorner >= 0 || mMoving) && mAutoZoom) {
                    zoomToCrop();
                }
                mCorner = -1;
                mMoving = false;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private int hitCorner(float x, float y) {
        RectF r = cropOnView();
        // Corners are tested in mCorner order; on a small rectangle, the first one within
        // mTouchRadius wins.
        float[][] corners = {{r.left, r.top}, {r.right, r.top}, {r.right, r.bottom}, {r.left, r.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= mTouchRadius) {
                return i;
            }
        }
        return -1;
    }

    private void move(float dx, float dy) {
        // The shift is clamped so the rectangle stops at the bitmap edges and keeps its size.
        dx = Math.max(-mCrop.left, Math.min(mBitmap.getWidth() - mCrop.right, dx));
        dy = Math.max(-mCrop.top, Math.min(mBitmap.getHeight() - mCrop.bottom, dy));
        mCrop.offset(dx, dy);
    }

    /**
     * Moves the dragged corner to (bx, by) in bitmap pixels; the opposite corner stays put.
     */
    private void resize(float bx, float by) {
        boolean right = mCorner == 1 || mCorner == 2;
        boolean bottom = mCorner == 2 || mCorner == 3;
        float anchorX = right ? mCrop.left : mCrop.right;
        float anchorY = bottom ? mCrop.top : mCrop.bottom;
        // This is the room from the fixed anchor to the bitmap edge in the direction of the drag.
        float maxW = right ? mBitmap.getWidth() - anchorX : anchorX;
        float maxH = bottom ? mBitmap.getHeight() - anchorY : anchorY;
        // The 40 dp minimum, converted to bitmap pixels at the current zoom.
        float min = mMinCropSize / mScale;
        float w = right ? bx - anchorX : anchorX - bx;
        float h = bottom ? by - anchorY : anchorY - by;
        if (mFixAspect) {
            float ratio = ratio();
            // Width is the larger of the dragged width and height times the ratio. It is capped by
            // the room on both axes, then raised to the minimum unless the room is smaller. At
            // ratio 1, w 100 and h 150 give 150; maxW 120 and maxH 300 cap it to 120, so h = 120.
            w = Math.max(w, h * ratio);
            w = Math.min(w, Math.min(maxW, maxH * ratio));
            w = Math.max(w, Math.min(min, Math.min(maxW, maxH * ratio)));
            h = w / ratio;
        } else {
            // Each side is clamped to the range from min(min, room) to room. So a lack of room
            // wins over the minimum size, and dragging past the anchor gives the lower bound
            // rather than a negative size.
            w = Math.max(Math.min(min, maxW), Math.min(w, maxW));
            h = Math.max(Math.min(min, maxH), Math.min(h, maxH));
        }
        mCrop.left = right ? anchorX : anchorX - w;
        mCrop.right = right ? anchorX + w : anchorX;
        mCrop.top = bottom ? anchorY : anchorY - h;
        mCrop.bottom = bottom ? anchorY + h : anchorY;
    }
}
