/*
 * Keeps named timing sessions in one shared map. newTimingLogger starts a session under a label,
 * addSplit appends timestamped split points to the session with that label, and dumpToLog logs
 * each interval and the total, returns them as a map and drops the session. Calls are meant to go
 * new, splits, then dump; splits for an unknown label are ignored. sDisabled turns those three
 * calls into no-ops but does not affect clear().
 */
package com.obsanor.base.timer

import android.os.SystemClock

import com.obsanor.base.util.LogUtil

object TimerLoggerUtil {
    private val TAG = LogUtil.Tag("Timer")

    /**
     * Not synchronized. A new logger under an existing label replaces the old one and restarts its
     * timing.
     */
    private val sMap = HashMap<String?, TimingLogger>()

    @JvmField
    var sDisabled = false

    @JvmStatic
    fun newTimingLogger(label: String) {
        if (sDisabled) return

        val logger = TimingLogger(TAG.toString(), label)
        sMap[label] = logger
    }

    @JvmStatic
    fun clear() {
        sMap.clear()
    }

    @JvmStatic
    fun addSplit(tag: String?, splitLabel: String?) {
        if (sDisabled) return

        val logger = sMap[tag]
        if (logger != null) {
            logger.addSplit(splitLabel)
        }
    }

    @JvmStatic
    fun dumpToLog(label: String?): Map<String, String>? {
        if (sDisabled) return null

        val logger = sMap[label]
        // Removing before dumping means each session can be dumped once; a second call returns
        // null.
        sMap.remove(label)

        return logger?.dumpToLog()
    }

    class TimingLogger internal constructor(tag: String?, label: String?) {
        private var mTag: String? = null
        private var mLabel: String? = null
        private var mDisabled = false
        var mSplits: ArrayList<Long>? = null
        var mSplitLabels: ArrayList<String?>? = null

        init {
            reset(tag, label)
        }

        fun reset(tag: String?, label: String?) {
            mTag = tag
            mLabel = label
            reset()
        }

        fun reset() {
            if (mDisabled) return

            if (mSplits == null) {
                mSplits = arrayListOf()
                mSplitLabels = ArrayList()
            } else {
                mSplits!!.clear()
                mSplitLabels?.clear()
            }
            // The first split has a null label and marks the start time that later intervals are
            // measured from.
            addSplit(null)
        }

        fun addSplit(splitLabel: String?) {
            if (mDisabled) return

            // elapsedRealtime counts milliseconds since boot and keeps counting through deep
            // sleep, so wall-clock changes do not affect intervals.
            val now = SystemClock.elapsedRealtime()
            mSplits?.add(now)
            mSplitLabels?.add(splitLabel)
        }

        fun dumpToLog(): Map<String, String>? {
            if (mDisabled) return null

            val splits = mSplits
            if (splits == null || splits.isEmpty()) return null

            val splitLabels = mSplitLabels
            if (splitLabels == null || splitLabels.isEmpty()) return null

            // Example: splits at 1000, 1040 ("a") and 1100 ("b") give a=40, b=60 and end=100, in
            // insertion order.
            val ret = LinkedHashMap<String, String>()

            LogUtil.Print.i(TAG, mLabel.toString() + ": begin")
            val first = splits[0]
            var prev = first
            var now: Long
            var splitLabel: String?
            for (i in 1 until splits.size) {
                now = splits[i]
                splitLabel = splitLabels[i]
                val prevBuf = splits[i - 1]
                LogUtil.Print.i(TAG, mLabel.toString() + ":      " + (now - prevBuf) + " ms, " + splitLabel)
                // Null or empty labels are logged but left out of the map; a repeated label keeps
                // only its last interval.
                if (!splitLabel.isNullOrEmpty()) {
                    ret[splitLabel] = (now - prevBuf).toString()
                }
                prev = now
            }
            LogUtil.Print.i(TAG, mLabel.toString() + ": end, " + (prev - first) + " ms")
            // Total time from the first to the last split; a split labeled end is overwritten by
            // this entry.
            ret["end"] = (prev - first).toString()

            return ret
        }
    }
}
