/*
 * Adapts an AllRecord from the network into the AbsRecord shape used by the record list. It
 * returns the score, name and formatted date from the wrapped object, with fallbacks when that
 * object or its fields are null.
 */
package com.obsanor.record.model

import android.content.Context
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.ixnobex.library.base.CommonEnv
import com.obsanor.base.util.AndroidUtil
import com.obsanor.network.model.AllRecord
import com.obsanor.record.R

@Keep
class AllRecordItem(private val allRecord: AllRecord?) : AbsRecord() {

    override fun getCategory(): String {
        return ""
    }

    override fun getData(): String? {
        return allRecord?.score
    }

    /**
     * A score that has no minus sign is wrapped in task_center_add_common, so "10" is formatted
     * and "-5" is returned unchanged. The string comes from CommonEnv's context, not from the
     * context passed in.
     */
    override fun getDataText(context: Context?): String? {
        val score = allRecord?.score
        if (score.isNullOrEmpty()) {
            return ""
        }

        if (!score.contains("-")) {
            return CommonEnv.getContext()?.getString(R.string.task_center_add_common, score)
        }

        return score
    }

    override fun getDateText(): String? {
        val dt = allRecord?.dt
        return if (!TextUtils.isEmpty(dt)) AndroidUtil.TimeStamp2DateTime(dt) else ""
    }

    override fun getName(context: Context?): String? {
        return allRecord?.name
    }

    override fun getNameColor(context: Context?): Int {
        val color = ContextCompat.getColor(CommonEnv.getContext(), R.color.color_212121)
        return color

    }

    /**
     * Maps the server's type so that "2" gives 1, while "1", an empty or null type, a null record
     * or any other value all give 2.
     */
    override fun getType(): Int {
        if (allRecord != null) {
            if (allRecord!!.type.isNullOrEmpty()) {
                return 2;
            }
            return when (allRecord!!.type) {
                "1" -> 2
                "2" -> 1
                else -> 2
            }
        }

        return 2;

    }
}
