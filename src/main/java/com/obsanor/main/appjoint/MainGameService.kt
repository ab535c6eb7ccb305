/*
 * Exposes a service provider whose tab game list refresh simply asks H5GameRepository to load the
 * game list.
 */
package com.obsanor.main.appjoint

import com.obsanor.main.repository.H5GameRepository
import com.obsanor.task.common.appjoint.ISPMainGameMgr

import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class MainGameService : ISPMainGameMgr {
    override fun refreshTabGameList() {
        H5GameRepository.loadGameList()
    }
}
