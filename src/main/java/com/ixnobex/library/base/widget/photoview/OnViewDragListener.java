package com.ixnobex.library.base.widget.photoview;

/**
 * Callback when the user drags the view
 */
public interface OnViewDragListener {

    /**
     * Callback for when the ImageView is dragged
     *
     * @param dx - The change of the coordinates in the x-direction
     * @param dy - The change of the coordinates in the y-direction
     */
    void onDrag(float dx, float dy);
}
