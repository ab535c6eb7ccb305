package com.ixnobex.feature.feedback.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import com.obsanor.base.qmui.QMUIDisplayHelper

/**
 * Base of the feedback screens and pages.
 */
open class FeedbackBaseFragment : Fragment() {

    fun getStatusBarHeight(context: Context): Int = QMUIDisplayHelper.getStatusBarHeight(context)
}
