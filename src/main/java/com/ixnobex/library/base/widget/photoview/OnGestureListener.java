package com.ixnobex.library.base.widget.photoview;

/**
 * Callback for drag, fling and scale gestures
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    /**
     * Position comes first, then velocity.
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
