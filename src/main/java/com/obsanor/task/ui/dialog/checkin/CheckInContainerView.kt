/*
 * Lays out a seven-day check-in row made of six standard CheckInView cells and one CheckInBigView,
 * all found by id in the inflated layout. showCheckInData walks days 1 to 7 and asks each cell to
 * render itself for its day.
 */
package com.obsanor.task.ui.dialog.checkin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.obsanor.task.R

class CheckInContainerView : LinearLayout {

    /**
     * Holds the six standard cells in day order; entries are nullable because findViewById yields
     * null for an id absent from the layout.
     */
    private val mCheckInViewList: ArrayList<CheckInView?> = ArrayList()
    private var mCheckInBigView: CheckInBigView? = null

    constructor(context: Context?) : super(context) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.view_check_in_container, this, true)
        // Clearing keeps the list at exactly six entries should initView run again.
        mCheckInViewList.clear()
        mCheckInViewList.add(findViewById(R.id.view_check_in_view_first))
        mCheckInViewList.add(findViewById(R.id.view_check_in_view_second))
        mCheckInViewList.add(findViewById(R.id.view_check_in_view_third))
        mCheckInViewList.add(findViewById(R.id.view_check_in_view_four))
        mCheckInViewList.add(findViewById(R.id.view_check_in_view_five))
        mCheckInViewList.add(findViewById(R.id.view_check_in_view_six))
        mCheckInBigView = findViewById(R.id.view_check_in_view_seven)
    }

    fun showCheckInData() {
        // Index 6 is the last day and goes to the big view; for example, i = 2 sets the third
        // small cell to day 3.
        for (i in 0..6) {
            if (i == 6) {
                mCheckInBigView?.setWhereAt(i + 1)
            } else {
                mCheckInViewList[i]?.setWhereAt(i + 1)
            }
        }
    }
}
