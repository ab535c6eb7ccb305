/*
 * Single callback that dialogs invoke when their positive button is tapped.
 */
package com.obsanor.main.dialog

interface OkClickListener {
    fun onOkClick()
}
