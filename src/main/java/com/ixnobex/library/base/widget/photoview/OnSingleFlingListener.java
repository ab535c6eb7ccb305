package com.ixnobex.library.base.widget.photoview;

import android.view.MotionEvent;

/**
 * Interface definition for a callback to be invoked when the ImageView is
 * flung.
 */
public interface OnSingleFlingListener {

    /**
     * A callback to receive a notification when a fling has been detected
     *
     * @param e1        MotionEvent the user first touched.
     * @param e2        MotionEvent the user last touched.
     * @param velocityX velX The velocity of this fling measured in pixels per second
     *                  along the x axis.
     * @param velocityY velY The velocity of this fling measured in pixels per second
     *                  along the y axis.
     * @return {@code true} if fling detected
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
