/*
 * Tracks one game timer; progress and penalty start at zero, status at UnKnown.
 */
package com.obsanor.main.model

import com.obsanor.main.widget.timer.GameTimerStatus

data class GameTimerInfo(
    var id: String?,
    var maxProgress: Long,
    var errorPenaltyTime: Long = 0,
    var progress: Long = 0,
    var status: GameTimerStatus = GameTimerStatus.UnKnown
)
