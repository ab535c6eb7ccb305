/*
 * Declares the one callback MainFrm implements to reveal its content.
 */
package com.obsanor.main.ui.main

interface MainFrmController {
    fun showContent()
}
