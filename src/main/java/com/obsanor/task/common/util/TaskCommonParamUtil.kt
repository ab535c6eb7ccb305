/*
 * Adds the shared uid and activity id entries to a report parameter map, overwriting any existing
 * keys.
 */
package com.obsanor.task.common.util

import android.text.TextUtils
import com.obsanor.network.net.NetConstant

class TaskCommonParamUtil {
    companion object {
        @JvmStatic
        fun addSendReportParam(param: MutableMap<String, String>) {
            val netConstant = NetConstant.getInstance();
            val uid = netConstant.uid;

            // A null or empty uid from NetConstant is sent as "-1".
            param.put("uid", if (TextUtils.isEmpty(uid)) "-1" else uid);
            param.put("activity_id", "89");
        }
    }
}
