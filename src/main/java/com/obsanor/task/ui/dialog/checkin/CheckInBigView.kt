/*
 * Check-in cell that keeps all of CheckInView's behaviour but inflates a larger layout; the
 * container uses it for the seventh day.
 */
package com.obsanor.task.ui.dialog.checkin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obsanor.task.R

class CheckInBigView : CheckInView {
    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    /**
     * Runs from the superclass constructor, before this class's own initializers, so it must not
     * rely on fields declared here.
     */
    override fun initLayout(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.view_check_in_big, this, true)
    }
}
