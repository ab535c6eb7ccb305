package com.ixnobex.library.base.widget.photoview;

/**
 * scaleFactor is a ratio, so 1 means unchanged.
 */
public interface OnScaleChangedListener {

    /**
     * Callback for when the scale changes
     *
     * @param scaleFactor the scale factor (less than 1 for zoom out, greater than 1 for zoom in)
     * @param focusX      focal x position
     * @param focusY      focal y position
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
