/*
 * Coordinates remote config fetching across the processes of one app through RemoteConfigProvider.
 * A process that is not the update process asks for a fetch by inserting into, or failing that
 * deleting from, the fetch_update URI. The process hosting the provider becomes the update process
 * and fetches. onUpdateSucc writes the result to a shared cache file and notifies update_succ, and
 * the observers in other processes read that file and hand the text to ConfigPresenter. init must
 * run before any URI is touched, because every URI is built from setting's package name.
 */
package com.ixnobex.feature.remoteconfig.ipc

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ContentValues
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Process

import androidx.annotation.WorkerThread

import com.ixnobex.feature.base.publish.StatisticsProxy
import com.ixnobex.feature.base.publish.log.PLog
import com.ixnobex.feature.remoteconfig.ConfigPresenter
import com.ixnobex.feature.remoteconfig.ConfigTimer
import com.ixnobex.feature.remoteconfig.assertValue
import com.ixnobex.feature.remoteconfig.mainHandler
import com.ixnobex.feature.remoteconfig.publish.ConfigSetting
import com.ixnobex.feature.remoteconfig.readTextFromFile
import com.ixnobex.feature.remoteconfig.writeTextToFile
import com.ixnobex.library.base.utils.concurrent.ExecutorUtils

import java.io.File

object IPCHelper {

    /**
     * Holds the ConfigSetting whose context serves every URI, resolver call and cache path; it is
     * null until init runs.
     */
    @SuppressLint("StaticFieldLeak")
    private var setting: ConfigSetting? = null
    private var isInit: Boolean = false

    /**
     * True in the process that fetches for itself; only updateProcessInit sets it, after which
     * updateConfig fetches locally instead of going through the provider.
     */
    var isUpdateProcess = false
    private var isUpdateProcessInit = false
    private var configTimer: ConfigTimer? = null

    /**
     * Each URI is built lazily on first access, so it needs init to have run and keeps the package
     * name it saw first.
     */
    private val fetchUpdateUri: Uri by lazy { getUriByPath(RemoteConfigProvider.FETCH_UPDATE_PATH) }
    private val updateSuccUri: Uri by lazy { getUriByPath(RemoteConfigProvider.UPDATE_SUCC_PATH) }
    private val updateFailUri: Uri by lazy { getUriByPath(RemoteConfigProvider.UPDATE_FAIL_PATH) }
    private val resetConfigUri: Uri by lazy { getUriByPath(RemoteConfigProvider.RESET_CONFIG_PATH) }

    private var ipcRequestCacheFile: File? = null
    /**
     * Runs on mainHandler when one of the three URIs is notified. On success it reads the shared
     * cache file on a background thread, while failure and reset are forwarded to ConfigPresenter
     * directly.
     */
    private var contentObserver = object : ContentObserver(mainHandler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            // Notifications this observer originated through notifyChange report selfChange and
            // are ignored here.
            if (selfChange) return
            PLog.w("config", "uri = $uri selfChange = $selfChange")
            when (uri) {
                updateSuccUri -> {
                    ExecutorUtils.backRun(Runnable {
                        // If the cache file is unset or the read yields null, nothing is handed to
                        // ConfigPresenter.
                        ipcRequestCacheFile?.let {
                            readTextFromFile(it)
                        }?.let {
                            ConfigPresenter.handleRemoteDataAndNotify(it)
                        }
                    })
                }
                updateFailUri -> ConfigPresenter.notifyFail()
                resetConfigUri -> ConfigPresenter.resetConfig()
            }
        }
    }


    @JvmStatic
    fun getIpcRequestCacheFile(context: Context): File {
        // getExternalFilesDir may return null or throw, and either way internal filesDir is used,
        // giving for example filesDir/config/conf_ipc_update_cache. Every process computes the
        // same path, which is how they share fetched data.
        val externalFilesDir = try {
            context.getExternalFilesDir(null)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val filesDir = externalFilesDir ?: context.filesDir
        val configDir = File(filesDir, "config")
        if (!configDir.exists()) {
            configDir.mkdirs()
        }
        return File(configDir, "conf_ipc_update_cache")
    }

    private fun getUriByPath(path: String): Uri {
        if (setting == null) {
            assertValue(true, "please call init first!")
        }
        return Uri.parse("content://${setting!!.context.packageName}.RemoteConfigProvider/$path")
    }

    /**
     * Counts as main only when a running process has this pid and a name equal to the package
     * name; any exception yields false.
     */
    private fun isMainProcess(context: Context): Boolean {
        try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val myPid = Process.myPid()
            val packageName = context.packageName
            for (appProcess in manager.runningAppProcesses) {
                if (appProcess.pid == myPid && packageName == appProcess.processName) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Repeated calls replace setting and the cache file but register the observers once.
     * configTimer is non-null here only if updateProcessInit ran earlier, for example when the
     * provider got a request before init; its start was then skipped for lack of setting and
     * happens here.
     */
    fun init(setting: ConfigSetting) {
        this.setting = setting
        val context = setting.context
        ipcRequestCacheFile = getIpcRequestCacheFile(context)
        if (!isInit) {
            isInit = true
            context.contentResolver.registerContentObserver(updateSuccUri, true, contentObserver)
            context.contentResolver.registerContentObserver(updateFailUri, true, contentObserver)
            context.contentResolver.registerContentObserver(resetConfigUri, true, contentObserver)
            configTimer?.start(setting.fetchIntervalInSeconds)
        }
    }

    /**
     * The notification is posted to the main thread and any resolver exception is dropped, so a
     * failure to reach other processes goes unreported.
     */
    fun onUpdateFail() {
        setting?.context?.let { context->
            ExecutorUtils.mainRun(Runnable {
                try {
                    context.contentResolver.notifyChange(updateFailUri, contentObserver)
                } catch (e: Exception) {
                }
            })
        }
    }

    /**
     * Data is written before notifying so that observers elsewhere read the complete result from
     * the shared file.
     */
    @WorkerThread
    fun onUpdateSucc(data: String) {
        ipcRequestCacheFile?.let {
            writeTextToFile(data, it)
        }
        setting?.context?.let { context->
            ExecutorUtils.mainRun(Runnable {
                try {
                    context.contentResolver.notifyChange(updateSuccUri, contentObserver)
                } catch (e: Exception) {
                }
            })
        }
    }

    /**
     * Resets this process first, then tells the other processes through resetConfigUri.
     */
    fun resetConfig() {
        ConfigPresenter.resetConfig()
        setting?.context?.let { context->
            ExecutorUtils.mainRun(Runnable {
                try {
                    context.contentResolver.notifyChange(resetConfigUri, contentObserver)
                } catch (e: Exception) {
                }
            })
        }
    }

    /**
     * Outside the update process the request goes through the provider, with insert first and
     * delete as a second route, since both trigger a fetch there.
     */
    fun updateConfig() {
        if (isUpdateProcess) {
            ConfigPresenter.fetchConfig()
        } else {
            setting?.context?.let { context->
                try {
                    context.contentResolver.insert(fetchUpdateUri, ContentValues())
                } catch (e: Exception) {
                    StatisticsProxy.getReporter("config_ipc_exception").put("item_type", "ipc_insert").put("reason", e.toString()).report()
                    try {
                        context.contentResolver.delete(fetchUpdateUri, null, null)
                    } catch (e: Exception) {
                        // Provider unreachable: fetch directly when running in the main process
                        if (isMainProcess(context)) {
                            // This process takes over as the update process, so its timer starts
                            // and later updateConfig calls fetch locally.
                            updateProcessInit()
                            ConfigPresenter.fetchConfig()
                        }
                        StatisticsProxy.getReporter("config_ipc_exception").put("item_type", "ipc_delete").put("reason", e.toString()).report()
                    }
                }
            }
        }
    }

    /**
     * Runs at most once per process and is synchronized because provider calls and updateConfig
     * can arrive on different threads.
     */
    @Synchronized
    fun updateProcessInit() {
        if (isUpdateProcessInit) return
        isUpdateProcessInit = true
        isUpdateProcess = true
        configTimer = ConfigTimer()
        // If setting is still null, the timer is created but not started, and init starts it
        // later.
        configTimer?.start(setting?.fetchIntervalInSeconds?:return)
    }

}
