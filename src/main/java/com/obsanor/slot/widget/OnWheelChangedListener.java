/*
 * Callback for a WheelView whose value changes, receiving both the old and new values.
 */
package com.obsanor.slot.widget;

public interface OnWheelChangedListener {
    /**
     * 滚轮的改变时调用
     */
    void onChanged(WheelView wheelView, int oldValue, int newValue);
}
