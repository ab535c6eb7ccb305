/*
 * Base for main-screen tab fragments; each subclass must implement retry.
 */
package com.obsanor.main.ui.main

import com.obsanor.base.ui.BaseFragment

abstract class MainTabFrm : BaseFragment() {

    abstract fun retry()


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
