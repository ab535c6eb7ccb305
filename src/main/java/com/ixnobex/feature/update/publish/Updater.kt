/*
 * Holds one global update setup: it decides whether the installed build is older than the
 * configured latest version, shows the update dialog, and wires its buttons to a download or a
 * store page. The object's init builds a default Config and applies it, so config is set before
 * any public call. A later Config.apply() replaces it and installs fresh callbacks on the new
 * dialog and downloader. When a download finishes, the file is opened if autoInstall is set, and
 * then every registered listener is notified in registration order.
 */
package com.ixnobex.feature.update.publish

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ixnobex.feature.update.R
import com.ixnobex.feature.update.bean.DownloadInfo
import com.ixnobex.feature.update.bean.UpdateInfo
import com.ixnobex.feature.update.impl.DefaultDownloaderImpl
import com.ixnobex.feature.update.impl.DefaultUpdateConfigImpl
import com.ixnobex.feature.update.impl.DefaultUpdateDialogImpl
import com.ixnobex.feature.update.publish.option.IConfig
import com.ixnobex.feature.update.publish.option.IDialog
import com.ixnobex.feature.update.publish.option.IDownloader
import com.ixnobex.feature.update.utils.ApkHelper
import com.ixnobex.feature.update.utils.GpUtils
import com.ixnobex.feature.update.utils.UpdaterStatistic
import com.ixnobex.library.base.utils.DeviceUtil

object Updater {
    /**
     * Assigned only through init(Config), which the object initializer calls first and each
     * Config.apply() calls again.
     */
    private lateinit var config: Config
    /**
     * Kept outside Config, so registered listeners survive a new Config being applied.
     */
    private val downloadListener = mutableListOf<IDownloader.Callback>()

    init {
        newConfigBuilder().build().apply()
    }

    @JvmStatic
    fun hasNew(context: Context): Boolean {
        // All three conditions must hold. With updating enabled, a target that matches the
        // installed code 10, and lastVersionCode 12, the result is true. With the installed code
        // at 12, the last comparison fails and the result is false.
        val configCache = config.updateConfig
        if (config.isDebug) {
            Log.d("Updater", configCache.toString())
        }
        return configCache.run {
            isEnable()
                    && getTargetVersion().isTarget(DeviceUtil.getVersionCode(context))
                    && DeviceUtil.getVersionCode(context) < lastVersionCode()
        }
    }

    @JvmStatic
    fun check(activity: Activity): Boolean {
        // Returns true only when a dialog was requested, so callers can skip their own follow-up
        // UI.
        return if (hasNew(activity)) {
            config.run {
                val info = updateConfig.run {
                    UpdateInfo(
                        lastVersionName(),
                        lastVersionCode(),
                        getTitle(),
                        getDescription(),
                        getBannerUrl(),
                        isForceUpdate()
                    )
                }
            UpdaterStatistic.visit("update_dialog")
                dialog.show(activity, info)
            }
            true
        } else {
            false
        }
    }

    @JvmStatic
    fun check(fragment: Fragment): Boolean {
        // Same flow as the Activity overload. Fragment.requireContext throws if the fragment is
        // detached.
        return if (hasNew(fragment.requireContext())) {
            config.run {
                val info = updateConfig.run {
                    UpdateInfo(
                        lastVersionName(),
                        lastVersionCode(),
                        getTitle(),
                        getDescription(),
                        getBannerUrl(),
                        isForceUpdate()
                    )
                }
                UpdaterStatistic.visit("update_dialog")
                dialog.show(fragment, info)
            }
            true
        } else {
            false
        }
    }

    /**
     * The callbacks below read the config parameter, which shadows the property. Each set of
     * callbacks therefore keeps using the Config it was installed with.
     */
    private fun init(config: Config) {
        this.config = config
        this.config.dialog.setClickCallback(object : IDialog.ClickCallback {
            override fun onDownloadClick(context: Context): Boolean {
                UpdaterStatistic.click("download")
                return config.updateConfig.run {
                    val url = getDownloadUrl()
                    // An empty URL starts no download, shows no toast, and returns false.
                    if (url.isNotEmpty()) {
                        config.downloader.download(context, DownloadInfo(url, lastVersionName(), lastVersionCode()))
                        Toast.makeText(context, R.string.updater_start_download, Toast.LENGTH_LONG).show()
                        true
                    } else {
                        false
                    }
                }
            }

            override fun onUpdateClick(context: Context): Boolean {
                UpdaterStatistic.click("upgrade")
                return config.updateConfig.run {
                    // A configured store link wins. Otherwise the configured package name is used,
                    // and when that is empty the running app's own package name is used instead.
                    if (this.getGPLink().isNotEmpty()) {
                        GpUtils.openInGpByLink(context, getGPLink())
                    } else {
                        GpUtils.openInGP(context, if (getPackageName().isNotEmpty()) getPackageName() else context.packageName)
                    }
                }
            }

        })
        this.config.downloader.setCallback(object : IDownloader.Callback {
            override fun onComplete(context: Context, path: String) {
                UpdaterStatistic.state("download_suc")
                // Read from the captured Config when the download completes, not when it starts.
                if (config.autoInstall) {
                    ApkHelper.openAPKFile(context, path)
                }
                downloadListener.forEach {
                    it.onComplete(context, path)
                }
            }

            override fun onFail(context: Context, reason: String) {
                UpdaterStatistic.state("download_fail")
                downloadListener.forEach {
                    it.onFail(context, reason)
                }
            }
        })
    }

    @JvmStatic
    fun newConfigBuilder(): Config.Builder {
        return Config.Builder()
    }

    /**
     * The private constructor means instances only come from Builder.build().
     */
    class Config private constructor() {
        internal lateinit var dialog: IDialog
        internal lateinit var downloader: IDownloader
        internal lateinit var updateConfig: IConfig
        internal var isDebug: Boolean = false
        internal var autoInstall: Boolean = true

        /**
         * Replaces the global configuration and rebinds the dialog and downloader callbacks.
         */
        fun apply() {
            init(this)
        }

        class Builder {
            private var dialog: IDialog? = null
            private var downloader: IDownloader? = null
            private var updateConfig: IConfig? = null
            private var isDebug: Boolean = false
            private var autoInstall: Boolean = true

            fun dialog(adapter: IDialog): Builder {
                dialog = adapter
                return this
            }

            fun debug(debug: Boolean): Builder {
                isDebug = debug
                return this
            }

            fun downloader(adapter: IDownloader): Builder {
                downloader = adapter
                return this
            }

            fun autoInstall(auto: Boolean): Builder {
                autoInstall = auto
                return this
            }

            fun updateConfig(config: IConfig): Builder {
                updateConfig = config
                return this
            }

            /**
             * Adapters left unset fall back to the default implementations. debug defaults to
             * false and autoInstall to true.
             */
            fun build(): Config {
                val config = Config()
                config.dialog = dialog ?: DefaultUpdateDialogImpl()
                config.downloader = downloader ?: DefaultDownloaderImpl()
                config.updateConfig = updateConfig ?: DefaultUpdateConfigImpl()
                config.isDebug = isDebug
                config.autoInstall = autoInstall
                return config
            }
        }
    }

    fun registerDownloadListener(listener: IDownloader.Callback) {
        // Registering the same listener twice is ignored, so each listener is notified once per
        // event.
        if (!downloadListener.contains(listener)) {
            downloadListener.add(listener)
        }
    }

    /**
     * Removing a listener that was never registered leaves the list unchanged.
     */
    fun unRegisterDownloadListener(listener: IDownloader.Callback) {
        downloadListener.remove(listener)
    }
}
