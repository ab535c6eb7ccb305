/*
 * Builds the current local date as year-month-day text from Calendar.
 */
package com.obsanor.base.util

import java.util.Calendar

class SimpleDateUtil {
    companion object {
        @JvmStatic
        fun getCurDateStr(): String {
            val calendar = Calendar.getInstance()
            // Calendar.MONTH is zero-based
            val str = calendar.get(Calendar.YEAR).toString() + "-" + (calendar.get(Calendar.MONTH) + 1).toString() +
                    "-" + calendar.get(Calendar.DAY_OF_MONTH).toString()
            return str
        }
    }
}
