/*
 * Builds and shows an UpdateDialog for either a FragmentActivity or a Fragment host, filling its
 * title, description, banner and force flag from the UpdateInfo. ApkUtils.isInstallMarketGp
 * decides which single action button is shown: the upgrade button when it is true, the download
 * button otherwise. Button clicks go to the ClickCallback stored by setClickCallback, and
 * dismissal is reported through dismissListener. setClickCallback must run before any button is
 * pressed.
 */
package com.ixnobex.feature.update.impl

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ixnobex.feature.update.bean.UpdateInfo
import com.ixnobex.feature.update.publish.option.IDialog
import com.ixnobex.feature.update.ui.UpdateDialog
import com.ixnobex.library.base.utils.ApkUtils

class DefaultUpdateDialogImpl : IDialog {
    /**
     * lateinit with no default, so a click before setClickCallback has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clickCb:IDialog.ClickCallback
    /**
     * Optional, and called with this instance rather than the UpdateDialog, so a listener can tell
     * which IDialog closed.
     */
    var dismissListener: ((IDialog) -> Unit)? = null

    override fun show(
        host: Any,
        info: UpdateInfo
    ) {
        when(host) {
            is FragmentActivity -> {
                // Exactly one of the two buttons starts visible, because the download flag is
                // always the negation of this flag.
                val isGPUpgrade = ApkUtils.isInstallMarketGp(host)
                UpdateDialog().apply {
                    setTitle(info.title)
                    setDescription(info.description)
                    setBanner(info.bannerUrl)
                    setUpgradeVisible(isGPUpgrade)
                    setDownloadVisible(!isGPUpgrade)
                    setDismissCallback {
                        dismissListener?.invoke(this@DefaultUpdateDialogImpl)
                    }
                    setDownloadClickCallback {
                        clickCb.onDownloadClick(host)
                    }
                    setUpgradeClickCallback {
                        // When the callback returns true, the download button is also revealed on
                        // the open dialog. The lambda itself returns false whatever the callback
                        // reports.
                        if (clickCb.onUpdateClick(host)) {
                            it.setDownloadVisible(true, true)
                        }
                        false
                    }
                    setForceUpdate(info.forceUpdate)
                }.show(host.supportFragmentManager, "update_dialog")
            }

            is Fragment -> {
                // requireContext throws if the fragment is not attached, both here and again
                // inside each click lambda when it fires.
                val isGPUpgrade = ApkUtils.isInstallMarketGp(host.requireContext())
                UpdateDialog().apply {
                    setTitle(info.title)
                    setDescription(info.description)
                    setBanner(info.bannerUrl)
                    setUpgradeVisible(isGPUpgrade)
                    setDownloadVisible(!isGPUpgrade)
                    setDismissCallback {
                        dismissListener?.invoke(this@DefaultUpdateDialogImpl)
                    }
                    setDownloadClickCallback {
                        clickCb.onDownloadClick(host.requireContext())
                    }
                    setUpgradeClickCallback {
                        if (clickCb.onUpdateClick(host.requireContext())) {
                            it.setDownloadVisible(true, true)
                        }
                        false
                    }
                    setForceUpdate(info.forceUpdate)
                }.show(host.childFragmentManager, "update_dialog")
            }
            else -> {
                // Only the two host types above are handled, so any other host object fails here
                // before a dialog is created.
                throw IllegalStateException("DefaultUpdateDialogImpl not support this DialogHost")
            }
        }

    }

    override fun setClickCallback(cb: IDialog.ClickCallback) {
        clickCb = cb
    }

}
