package com.telteto.obsanor.app.appjoint

import android.app.Activity
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.update.impl.DefaultUpdateConfigImpl
import com.ixnobex.feature.update.publish.Updater
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.RunTime
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.appjoint.ISPUpdateMgr
import com.obsanor.base.util.SimpleDateUtil
import com.obsanor.update.download.DownloaderImpl
import com.obsanor.update.logic.UpdateLogic
import com.telteto.obsanor.app.app.GameCenterApplication
import io.github.prototypez.appjoint.core.ServiceProvider

/**
 * AppJoint registers this class as the ISPUpdateMgr implementation. It wires the update library
 * (Updater) to the app's update prompt (UpdateLogic: update overlay or forced-update screen), the
 * app's downloader (DownloaderImpl) and the "update" section of the remote config
 * (DefaultUpdateConfigImpl), and answers the screens' update questions.
 */
@ServiceProvider
class UpdateMgrService : ISPUpdateMgr {
    private val config = DefaultUpdateConfigImpl()

    init {
        UpdateLogic.getInstance().setConfigImpl(config)
        Updater.newConfigBuilder()
            .dialog(UpdateLogic.getInstance())
            .downloader(DownloaderImpl())
            .updateConfig(config)
            .debug(RunTime.isDebug)
            .build()
            .apply()
    }

    override fun check(activity: Activity) {
        Updater.check(activity)
    }

    /**
     * Offers a new version on the top activity at most once a day (the day of the last offer is
     * saved); a forced update is offered every time.
     */
    override fun checkAppUpdateEveryDay() {
        val activity = ISPService.getService(ISPMainMgr::class.java).topActivity ?: return
        if (!hasNewVersion()) {
            return
        }
        val today = SimpleDateUtil.getCurDateStr()
        if (!isForceUpdate() && today == AppLocalSaveUtil.getAppUpdateTime()) {
            return
        }
        AppLocalSaveUtil.setAppUpdateTime(today)
        Updater.check(activity)
    }

    override fun hasNewVersion(): Boolean = Updater.hasNew(GameCenterApplication.getApplication())

    override fun isForceUpdate(): Boolean = config.isForceUpdate()

    override fun isCurShowUpdateFrm(): Boolean = UpdateLogic.getInstance().isUpdateFrmShow()
}
