package com.obsanor.main

/**
 *   loading time: 5000 (5s)
 *   play item interval: 1000 (1s)
 *   answer error penalty time: 3S
 *   answer max time: 15000 (15S)
 *   limited mode max answer time: 60000 (60S)
 *
 */

class GameConstant {
    /**
     * All values are milliseconds: MAX_ANSWER_TIME 15000 is 15 s, ERROR_PENALTY_TIME 3000 is 3 s,
     * LIMITED_MODE_MAX_ANSWER_TIME 60000 is 60 s.
     */
    companion object {
        // the time to show loading animation + get question api + show question data
        const val LOADING_TIME = 5000L
        // interval time to show every question item
        const val INTERVAL_READY_ITEM = 1000L
        // interval time for answer
        const val INTERVAL_PLAY_ITEM = 1000L
        // error answer , penalty time
        const val ERROR_PENALTY_TIME = 3000L
        // the max answering time for every question
        const val MAX_ANSWER_TIME = 15000L
        // the max answering time for limitedMode
        const val LIMITED_MODE_MAX_ANSWER_TIME = 60000L
    }
}
