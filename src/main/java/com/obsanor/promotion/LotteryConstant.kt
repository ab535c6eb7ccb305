/*
 * Holds a shared business-group constant for the promotion package.
 */
package com.obsanor.promotion

class LotteryConstant {
    companion object {
        const val BIZ_GROUP = "def"
    }
}
