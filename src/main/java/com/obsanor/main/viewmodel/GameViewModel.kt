/*
 * Holds the current game mode, preloads the answer-submission ad when a game starts, and on
 * destroy refreshes task data and optionally tears the mode down.
 */
package com.obsanor.main.viewmodel

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.RunTime
import com.obsanor.main.mode.GameMode
import com.obsanor.main.repository.GameRepository
import com.obsanor.task.common.appjoint.ISPTaskMgr

class GameViewModel : GameBaseViewModel() {

    var mGameMode: GameMode? = null

    private fun initAd() {
        AdLogic.getInstance()
            .prepare(RunTime.getInstance().appContext, "game_page_submit_answer")
    }

    fun onDestroy(isClearTopic: Boolean) {
        (ISPService.getService(ISPTaskMgr::class.java))?.refreshTaskListAndInfo()
        if (isClearTopic) {
            mGameMode?.onGameDestroy()
        }
    }

    /**
     * The mode is stored here before being handed to the repository, and a null mode is accepted.
     */
    fun starGame(gameMode: GameMode?) {
        mGameMode = gameMode
        initAd()
        GameRepository.setGameMode(gameMode)
    }


}
