/*
 * Receives fetch requests from other processes of the app. Any insert or delete first makes the
 * hosting process the update process through IPCHelper, then a path containing fetch_update queues
 * a fetch on the main handler. Query, update and getType do nothing. The path constants are shared
 * with IPCHelper, which builds its URIs from them.
 */
package com.ixnobex.feature.remoteconfig.ipc

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import com.ixnobex.feature.base.publish.log.PLog
import com.ixnobex.feature.remoteconfig.ConfigPresenter
import com.ixnobex.feature.remoteconfig.mainHandler

class RemoteConfigProvider : ContentProvider() {

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    /**
     * Whatever its path, every insert makes this process the update process before anything else
     * is checked.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        IPCHelper.updateProcessInit()
        PLog.w("config", "--IPC--insert: RemoteConfigProvider")
        values?.let {
            PLog.w("config", "update request from ${it.get("from_process_name")} process")
        }
        val path = uri.path
        if (path.isNullOrEmpty()) return null
        // Matching is by substring, and the fetch is posted to the main handler rather than run on
        // the calling thread.
        if (path.contains(FETCH_UPDATE_PATH)) {
            mainHandler.post {
                ConfigPresenter.fetchConfig()
            }
        }
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * Mirrors insert so that IPCHelper.updateConfig can retry through delete; it returns 0 in
     * every case.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        IPCHelper.updateProcessInit()
        PLog.w("config", "--IPC--delete: RemoteConfigProvider")
        val path = uri.path
        if (path.isNullOrEmpty()) return 0
        if (path.contains(FETCH_UPDATE_PATH)) {
            mainHandler.post {
                ConfigPresenter.fetchConfig()
            }
        }
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun onCreate(): Boolean {
        PLog.w("config", "--IPC--onCreate: RemoteConfigProvider")
        return true
    }

    companion object {
        const val FETCH_UPDATE_PATH = "fetch_update"
        const val UPDATE_SUCC_PATH = "update_succ"
        const val UPDATE_FAIL_PATH = "update_fail"
        const val RESET_CONFIG_PATH = "reset_config"
    }
}
