/*
 * Callbacks fired when a WheelView starts scrolling and when it stops.
 */
package com.obsanor.slot.widget;

public interface OnWheelScrollListener {
    /**
     * 滚轮滚动开始时调用
     */
    void onScrollingStarted(WheelView wheelView);

    /**
     * 滚轮滚动结束时调用
     */
    void onScrollingFinished(WheelView wheelView);
}
