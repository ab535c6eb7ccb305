/*
 * Shows the update prompt and turns the user's update tap into a web link, an in-app download or a
 * Play Store visit. show either launches ForceUpdateActivity on the top activity or posts a
 * ShowActEvent carrying an UpdateFrm, and records that the frame is showing. onUpdateClick picks
 * its path from the GP link and package name in the config given to setConfigImpl, plus a remote
 * config value. A single shared instance comes from getInstance, and setConfigImpl and
 * setClickCallback must be called first, or the config-driven steps and the click callback do
 * nothing.
 */
package com.obsanor.update.logic

import android.app.Activity
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.remoteconfig.publish.RemoteConfig
import com.ixnobex.feature.update.bean.UpdateInfo
import com.ixnobex.feature.update.impl.DefaultUpdateConfigImpl
import com.ixnobex.feature.update.publish.option.IDialog
import com.ixnobex.library.base.utils.ApkUtils
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.choose.OpenByWebLogic
import com.obsanor.base.event.ShowActEvent
import com.obsanor.report.SettingReport
import com.obsanor.update.ui.UpdateFrm
import com.obsanor.update.ui.force.ForceUpdateActivity
import org.greenrobot.eventbus.EventBus

class UpdateLogic: IDialog {
    private var mUpdateConfigImpl: DefaultUpdateConfigImpl? = null
    private var mUpdateInfo: UpdateInfo? = null

    companion object {
        public const val KEY_DOWNLOAD_URL_TYPE = "download_url_type"
        const val DOWNLOAD_BY_WEB = "web"

        /**
         * Holder's companion is initialised on first access to Holder.instance, so the instance is
         * created lazily, and JVM class initialisation runs that creation once.
         */
        class Holder {
            companion object {
                val instance: UpdateLogic = UpdateLogic()
            }
        }
        @JvmStatic
        public fun getInstance() = Holder.instance
    }

    /**
     * Null until setConfigImpl has been called.
     */
    val url: String?
        get() = mUpdateConfigImpl?.getDownloadUrl()

    private fun getDownloadUrlType(): String? {
        // Compared with DOWNLOAD_BY_WEB in onUpdateClick to choose the web link over the in-app
        // download.
        return RemoteConfig.getFunction("update", "config").getString(KEY_DOWNLOAD_URL_TYPE)
    }

    /**
     * Set only on the non-forced path of show and cleared only by setUpdateFrmCancel; the forced
     * path leaves it unchanged.
     */
    private var isShowUpdateFrm = false
    fun isUpdateFrmShow(): Boolean {
        return isShowUpdateFrm
    }

    fun setUpdateFrmCancel() {
        isShowUpdateFrm = false
    }

    override fun show(any: Any, info: UpdateInfo) {
        mUpdateInfo = info
        if (info.forceUpdate) {
            val mgr: ISPMainMgr = ISPService.getService(ISPMainMgr::class.java)
            val act = mgr.topActivity
            ForceUpdateActivity.launch(act,
                title = info.title,
                ver = info.lastVerName,
                des = info.description)
        } else {
            isShowUpdateFrm = true
            val frm = UpdateFrm(info)
            val ev = ShowActEvent()
            ev.frm = frm
            EventBus.getDefault().post(ev)
        }
    }

    private var mOpenByWebLogic: OpenByWebLogic? = null
    fun onUpdateClick(ck: ((useGoogle: Boolean) -> Unit)? = null) {
        // google
        var strGpLink = mUpdateConfigImpl?.getGPLink()
        val noGoogle =  (strGpLink.isNullOrEmpty())
        var strPackage = mUpdateConfigImpl?.getPackageName()
        var noPkg = strPackage.isNullOrEmpty()
        val mgr: ISPMainMgr = ISPService.getService(ISPMainMgr::class.java)
        val act: Activity? = mgr.topActivity
        // When both GP link and package name are missing, the web or in-app path runs; otherwise
        // the store path runs only with a top activity, and without one nothing opens.
        when {
            (noGoogle && noPkg) -> {
                val type = getDownloadUrlType()
                if (type == DOWNLOAD_BY_WEB) {
                    if (mOpenByWebLogic == null) {
                        mOpenByWebLogic = OpenByWebLogic()
                    }
                    mOpenByWebLogic?.openNormalApkLink(act,
                        mUpdateConfigImpl?.getDownloadUrl(),
                        null, null)
                } else {
                    if (act !=  null) {
                        // ck gets true on the in-app download path and false on the store path;
                        // the web path never calls it.
                        ck?.invoke(true)
                        mDialogCallback?.onDownloadClick(act)
                    }
                }
            }
            (act !=  null) -> {
                ck?.invoke(false)
                // With the Play Store installed, the click callback handles the update; otherwise
                // a store details link built from the package name stands in for a missing GP
                // link.
                if (ApkUtils.isInstallMarketGp(act)) {
                    mDialogCallback?.onUpdateClick(act)
                } else {
                    if (mOpenByWebLogic == null) {
                        mOpenByWebLogic = OpenByWebLogic()
                    }
                    if (strGpLink.isNullOrEmpty()) {
                        strGpLink =
                            "https://play.google.com/store/apps/details?id=${mUpdateConfigImpl?.getPackageName()}"
                    }
                    mOpenByWebLogic?.openNormalApkLink(act, strGpLink, null, null)
                }
            }
        }
        if (act != null) {
            // Sends the Play Store check whenever a top activity exists, whichever branch ran.
            SettingReport.sendCheckHasGp(ApkUtils.isInstallMarketGp(act))
        }
    }

    // region implements
    private var mDialogCallback: IDialog.ClickCallback? = null
    /**
     * Until this is set, the download and update clicks in onUpdateClick are dropped.
     */
    override fun setClickCallback(cb: IDialog.ClickCallback) {
        mDialogCallback = cb
    }
    // endregion

    fun setConfigImpl(configImpl: DefaultUpdateConfigImpl) {
        mUpdateConfigImpl = configImpl
    }
}
