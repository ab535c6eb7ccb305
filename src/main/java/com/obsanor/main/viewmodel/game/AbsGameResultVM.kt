/*
 * Base view model holding a finished game's rewards, hearts and right and wrong counts as display
 * strings, which subclasses fill in loadResult.
 */
package com.obsanor.main.viewmodel.game

import androidx.lifecycle.MutableLiveData

import com.obsanor.main.viewmodel.GameBaseViewModel

abstract class AbsGameResultVM : GameBaseViewModel() {
    val rewardCoin: MutableLiveData<String> = MutableLiveData()
    val rewardCash: MutableLiveData<String> = MutableLiveData()
    val heartNum: MutableLiveData<String> = MutableLiveData()
    val resultTopicRight: MutableLiveData<String> = MutableLiveData()
    val resultTopicWrong: MutableLiveData<String> = MutableLiveData()

    abstract fun loadResult()

}
