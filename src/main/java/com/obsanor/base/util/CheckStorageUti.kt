/*
 * Storage checks that compare free space reported by SDCardManager against a fixed reserve margin.
 * Every failure from SDCardManager is sent to BugReport before a result is returned.
 */
package com.obsanor.base.util

import com.obsanor.base.BugReport

class CheckStorageUti {
    companion object {
        /**
         * 1024 * 1024 * 15 = 15728640, in the same unit the SDCardManager sizes use.
         */
        const val MIN_SPACE = 1024 * 1024 * 15
        const val MIN_OFFSET = 1024 * 1024 * 15

        @JvmStatic
        fun checkNoEnoughSpace() : Boolean {
           val size = SDCardManager.getRomAvailableSize()
            LogUtil.i("CheckStorageUti",size.toString())
            var length = 0L
            try {
                // If this throws, length stays 0, so the method below returns true.
                length = SDCardManager.getSDAvailableSize()
            } catch (e: Exception) {
                BugReport.report(e)
            }
            LogUtil.i("CheckStorageUti","sd size : ${length}")
            // True when either store is below the margin.
            return (size < MIN_SPACE
                    || length < MIN_SPACE)
        }
       fun checkRomSpace(needSize : Long) : Boolean {
            val size = try {
                SDCardManager.getRomAvailableSize()
            } catch (e: java.lang.Exception) {
                BugReport.report(e)
                // Returns true on failure, the same answer as having enough room.
                return true
            }
            // For example, needSize 1000000 passes only when more than 16728640 is free.
            return (size > needSize + MIN_SPACE)
        }

        fun checkSDCardSpace(needSize : Long): Boolean {
            val length = try {
                SDCardManager.getSDAvailableSize()
            } catch (e: java.lang.Exception) {
                BugReport.report(e)
                return true
            }
            return  (length > needSize + MIN_SPACE)
        }
    }
}
