/*
 * Invite count and cash holder; num and cash start at -1, diffs at zero.
 */
package com.obsanor.task.common.model

class InviteInfo {
    var num: Int = -1
    var cash: Float = -1F
    var type: Int? = null
    var uid: String? = null
    var diffNum: Int = 0
    var diffCash: Float = 0F
}
