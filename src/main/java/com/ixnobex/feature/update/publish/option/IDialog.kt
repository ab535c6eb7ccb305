/*
 * Contract for an update dialog shown on a host with UpdateInfo, reporting update and download
 * button clicks through a settable callback.
 */
package com.ixnobex.feature.update.publish.option

import android.content.Context
import com.ixnobex.feature.update.bean.UpdateInfo

interface IDialog {

    interface ClickCallback {

        fun onUpdateClick(context: Context): Boolean

        fun onDownloadClick(context: Context): Boolean
    }

    fun setClickCallback(cb: ClickCallback)

    fun show(host: Any, info: UpdateInfo)
}
