package com.ixnobex.library.base.widget.photoview;

import android.view.View;

/**
 * Interface definition for callback to be invoked when the Photo is tapped with a single tap.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a photo.
     *
     * @param view View the user tapped.
     * @param x    where the user tapped from the left of the View.
     * @param y    where the user tapped from the top of the View.
     */
    void onViewTap(View view, float x, float y);
}
