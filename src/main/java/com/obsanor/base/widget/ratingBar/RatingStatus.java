/*
 * Maps an integer flag to whether the rating widget can be clicked; getStatus returns Disable only
 * for 0 and Enable for every other value.
 */
package com.obsanor.base.widget.ratingBar;

/**
 * @description: 评星控件是否可以点击的枚举值
 */
public enum RatingStatus {
    Disable(0), Enable(1);

    public int mStatus;

    RatingStatus(int status) {
        this.mStatus = status;
    }

    public static RatingStatus getStatus(int status) {
        if (status == Disable.mStatus) {
            return Disable;
        } else {
            return Enable;
        }
    }
}
