/*
 * Adapts a CashRecord into an AbsRecord for the record list, with the same score and date
 * formatting as AllRecordItem but a fixed type of 1.
 */
package com.obsanor.record.model

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.ixnobex.library.base.CommonEnv
import com.obsanor.base.util.AndroidUtil
import com.obsanor.network.model.CashRecord
import com.obsanor.record.R

@Keep
class CashRecordItem(private val cashRecord: CashRecord?) : AbsRecord() {

    override fun getCategory(): String? {
        return ""
    }

    override fun getData(): String? {
        return cashRecord?.score
    }

    /**
     * A score without "-" is wrapped in task_center_add_common, a negative score is returned as it
     * is, and an empty or null score becomes "".
     */
    override fun getDataText(context: Context?): String? {
        var score = cashRecord?.score
        if (!TextUtils.isEmpty(score)) {
            if (!score!!.contains("-")) {
                score = CommonEnv.getContext()?.getString(R.string.task_center_add_common, score)
            }
        } else {
            score = ""
        }
        return score
    }

    override fun getDateText(): String? {
        val dt = cashRecord?.dt
        return if (!TextUtils.isEmpty(dt)) AndroidUtil.TimeStamp2DateTime(dt) else ""
    }

    override fun getName(context: Context?): String? {
        return cashRecord?.name
    }

    override fun getNameColor(context: Context?): Int {
        val color = ContextCompat.getColor(CommonEnv.getContext(), R.color.color_212121)
        return color
    }

    override fun getType(): Int {
        return 1
    }
}
