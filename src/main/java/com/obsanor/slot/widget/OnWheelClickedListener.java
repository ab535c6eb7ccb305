/*
 * Callback for a click on a WheelView item, given that item's index.
 */
package com.obsanor.slot.widget;

public interface OnWheelClickedListener {
    /**
     * 滚轮的点击事件
     */
    void onItemClicked(WheelView wheelView, int itemIndex);
}
