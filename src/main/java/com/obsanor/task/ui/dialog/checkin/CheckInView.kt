/*
 * Renders one check-in day cell. Every constructor inflates its layout through the overridable
 * initLayout. setWhereAt hands the cell's text, day label, check mark and background views to
 * SignInUILogic to render the given day. CheckInBigView changes only the layout.
 */
package com.obsanor.task.ui.dialog.checkin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.obsanor.task.R
import com.obsanor.task.logic.signin.SignInUILogic

open class CheckInView : LinearLayout {
    constructor(context: Context?) : super(context) {
        initLayout(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initLayout(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initLayout(context)
    }

    /**
     * Called from each constructor, so overrides run before subclass fields are initialised; any
     * layout used must contain the ids looked up in setWhereAt.
     */
    open fun initLayout(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.view_check_in, this, true)
    }

    /**
     * whereAt is the 1-based day number from the container; the views are looked up on every call,
     * so the cell keeps no references to them.
     */
    fun setWhereAt(whereAt: Int) {
        SignInUILogic.setScoreRewardTvAndImg(
            whereAt,
            findViewById<AppCompatTextView>(R.id.check_in_tv),
            findViewById<AppCompatTextView>(R.id.check_in_day_tv),
            findViewById<AppCompatImageView>(R.id.check_in_ok_iv),
            null,
            findViewById<View>(R.id.check_in_bg_view),
            false
        )
    }
}
