package com.obsanor.base.widget.ratingBar;

/**
 * @description: 评星控件状态变更监听,星星变化后的回调
 */
public interface OnRatingChangedListener {
    /**
     * @param rating 当前变更的值
     */
    void onRatingChanged(float rating);
}
