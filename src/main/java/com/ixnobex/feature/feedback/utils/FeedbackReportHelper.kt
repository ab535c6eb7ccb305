/*
 * Sends statistics events through StatisticsProxy reporters in three forms: one key/value, a
 * from/act pair under feedback_dial, or a flat list of alternating keys and values. The properties
 * hold key and value strings for callers.
 */
package com.ixnobex.feature.feedback.utils

import com.ixnobex.feature.base.host.ILogReporter
import com.ixnobex.feature.base.publish.StatisticsProxy

object FeedbackReportHelper {
    var feedback_text = "feedback_text"
    var feedback_uploadurl = "feedback_geturl"
    var feedback_file = "feedback_file"
    var state = "state"
        var start = "1"
        var suc = "2"
        var fail = "3"

    var type = "type"
    var image = "image"
    var log = "log"

    fun getReporter(eventCode: String): ILogReporter {
        return StatisticsProxy.getReporter(eventCode)
    }

    fun report(code: String, key: String, value: String) {
        getReporter(code).put(key, value).report()
    }

    fun reporter(from: String, act: String) {
        getReporter("feedback_dial")
            .put("from", from)
            .put("act", act)
            .report()
    }

    /**
     * Reads params as key, value, key, value. An unpaired last key is dropped, and a repeated key
     * keeps its last value; for example, ("a","1","b") reports only a=1.
     */
    fun report(code: String, vararg params: String) {
        val length = params.size
        val hashMap = HashMap<String, String>()
        var i = 0
        while (i < length) {
            if (i + 1 < length) {
                hashMap[params[i]] = params[i + 1]
            }
            i += 2
        }
        getReporter(code).putAll(hashMap).report()
    }
}
