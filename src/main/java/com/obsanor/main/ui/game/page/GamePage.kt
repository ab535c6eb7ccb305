/*
 * Base fragment for a game page, holding its GameMode and the next page in the chain, and telling
 * the mode under its name when the page is created and destroyed. The hooks default to true, so a
 * subclass overrides only what it limits.
 */
package com.obsanor.main.ui.game.page

import android.os.Bundle
import com.obsanor.base.ui.BaseFragment
import com.obsanor.main.event.GameErrorEvent
import com.obsanor.main.mode.GameMode

abstract class GamePage(var gameMode: GameMode, private var mListener: PageListener?) : BaseFragment() {
    var next: GamePage? = null
    var name = ""

    enum class State {
        onCreate, onDestory
    }

    interface PageListener {
        fun next(frm: GamePage?)
    }


    fun next() {
        mListener?.next(next)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        gameMode.onPageStateChange(name, State.onCreate)
    }

    override fun onDestroy() {
        super.onDestroy()
        gameMode.onPageStateChange(name, State.onDestory)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is dropped with the view, so next() after that does nothing.
        mListener = null
    }

    open fun canBack() = true
    open fun isBackBtnVisible() = true
    open fun isNeedExitConfirmation() = true
    open fun isClearTopic() = true
    open fun retry(event: GameErrorEvent?) {}
}
