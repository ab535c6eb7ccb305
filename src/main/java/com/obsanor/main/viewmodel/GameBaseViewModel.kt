/*
 * Shared base for the game view models, exposing one failure-message stream.
 */
package com.obsanor.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

// 首页游戏基础ViewModel
abstract class GameBaseViewModel : ViewModel() {

    val failResult = MutableLiveData<String>()
}
