/*
 * Keeps remote configuration as JSON grouped by section and function, loads it from a local cache
 * file at start, refreshes it from the network and tells listeners what changed. init stores the
 * setting and starts an ExecutorUtils.backRun job that loads the cache file and the signature.
 * getFunctionByKey and fetchConfig block on a ConditionVariable until that job opens it. A fetch
 * sends per-section update times when the update signature is unchanged, and
 * handleRemoteDataAndNotify merges the response into the raw cache and drops the Function objects
 * built from it. After a merge the raw cache and signature are written back to files, and
 * listeners are called through ExecutorUtils.mainRun.
 */
package com.ixnobex.feature.remoteconfig

import android.annotation.SuppressLint
import android.content.Context
import android.os.ConditionVariable
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.ixnobex.feature.base.publish.StatisticsProxy
import com.ixnobex.feature.base.publish.log.PLog
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.ixnobex.feature.remoteconfig.ipc.IPCHelper
import com.ixnobex.feature.remoteconfig.publish.ConfigSetting
import com.ixnobex.feature.remoteconfig.publish.FetchListener
import com.ixnobex.feature.remoteconfig.publish.FunctionUpdateListener
import com.ixnobex.library.base.utils.NetworkUtil
import com.ixnobex.library.base.utils.concurrent.ExecutorUtils
import java.io.File
import java.lang.reflect.Type

object ConfigPresenter {

    const val KEY_UPDATE_TIME = "utime"

    /**
     * Prefers the app's external files directory and falls back to filesDir when that is null or
     * throws, creating a config subdirectory when it does not exist.
     */
    @JvmStatic
    fun getConfigCacheFile(context: Context): File {
        var extFile: File? = null
        try {
            extFile = context.getExternalFilesDir(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        extFile = extFile ?: context.filesDir
        var configCacheDir = File(extFile, "config")
        if (!configCacheDir.exists()) {
            configCacheDir.mkdirs()
        }
        return File(configCacheDir, "remote_local_cache.conf")
    }

    /**
     * Uses the same directory choice as getConfigCacheFile, so the cache file and the signature
     * file sit side by side.
     */
    @JvmStatic
    fun getConfigUpdateSignatureFile(context: Context): File {
        var extFile: File? = null
        try {
            extFile = context.getExternalFilesDir(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        extFile = extFile ?: context.filesDir
        var configCacheDir = File(extFile, "config")
        if (!configCacheDir.exists()) {
            configCacheDir.mkdirs()
        }
        return File(configCacheDir, "conf_update_signature")
    }

    /**
     * Both files are set only by init; while they are null, fetch results are not written to disk.
     */
    private var remoteLocalCacheFile: File? = null
    private var configUpdateSignatureFile: File? = null
    @SuppressLint("StaticFieldLeak")
    var setting: ConfigSetting? = null

    /**
     * Non-null while a request is in flight, so fetchConfig returns early; each response callback
     * clears it.
     */
    private var curConfigRequest: ConfigRequest? = null

    /**
     * Read outside any lock by fetchConfig and getFunctionByKey to skip waiting on
     * initFinishCondition once init has loaded the cache.
     */
    @Volatile
    private var isInitFinish: Boolean = false

    // 函数更新监听器集合
    private val functionUpdateListeners by lazy {
        // Keyed by sectionKey + functionKey joined with no separator, each list holding distinct
        // listeners.
        HashMap<String, ArrayList<FunctionUpdateListener>>()
    }

    // 配置拉取监听器
    internal val fetchListeners by lazy {
        ArrayList<FetchListener>()
    }
    // 配置的对象化集合
    private val realConfigCache = HashMap<String, HashMap<String, Function>>()
    /**
     * Shared Gson used both to parse responses and to serialize remoteConfigCache into the cache
     * file.
     */
    @JvmStatic
    val gson = Gson()
    /**
     * Opened once by the init job; callers that see isInitFinish false block on it until then.
     */
    private var initFinishCondition = ConditionVariable()

    // 存储最新的远程数据
    private var remoteConfigCache = HashMap<String, Map<String, JsonElement>>()
    /**
     * Guards remoteConfigCache, realConfigCache and lastUpdateTime. realConfigCache holds Function
     * objects built lazily from remoteConfigCache and is cleared whenever the raw data changes.
     */
    private var dataLock: Any = Object()

    /**
     * Signature in effect for the current cache. It stays empty until read from file or set after
     * a successful fetch.
     */
    private var updateSignatureKey: String = ""
    /**
     * Largest section utime in the cache, or -1 when the cache is empty or reset.
     */
    var lastUpdateTime = -1L
        private set

    /**
     * Returns the numeric utime field of a function object, or 0 for null, a non-object value, a
     * missing field or a non-numeric one.
     */
    private fun getFunctionUtime(function: JsonElement?): Long {
        if (function == null) return 0
        if (function.isJsonObject) {
            val utime = function.asJsonObject[KEY_UPDATE_TIME]
            if (utime != null && utime.isJsonPrimitive && utime.asJsonPrimitive.isNumber) {
                return utime.asJsonPrimitive.asLong
            }
        }
        return 0
    }

    /**
     * Builds the incremental request string as sectionKey_utime pairs joined by commas. Section a
     * with utime 5 and section b without one give a_5,b_0, in HashMap order, and an empty cache
     * gives an empty string.
     */
    private fun getRequestUtimeString(): String {
        val utimes = ArrayList<String>()
        synchronized(dataLock) {
            for ((key, value) in remoteConfigCache) {
                utimes.add(key + "_" + getSectionUtime(value))
            }
        }
        return if (utimes.isEmpty()) "" else utimes.joinToString(",")
    }

    /**
     * Reads the section-level utime entry; a missing or non-numeric value counts as 0.
     */
    private fun getSectionUtime(section: Map<String, JsonElement>?): Long {
        if (section == null) return 0
        val utime = section[KEY_UPDATE_TIME]
        if (utime != null && utime.isJsonPrimitive && utime.asJsonPrimitive.isNumber) {
            return utime.asJsonPrimitive.asLong
        }
        return 0
    }

    /**
     * A function counts as updated when it did not exist before, or when both versions are JSON
     * objects whose utime differs. If either one is not an object, this is logged and the function
     * is treated as unchanged.
     */
    private fun isFunctionUpdate(oldFunction: JsonElement?, newFunction: JsonElement) : Boolean {
        if (oldFunction == null) {
            return true
        }
        if (oldFunction.isJsonObject && newFunction.isJsonObject) {
            return getFunctionUtime(oldFunction) != getFunctionUtime(newFunction)
        } else {
            PLog.e("config", "oldFunction isJsonObject=${oldFunction.isJsonObject}, newFunction isJsonObject=${newFunction.isJsonObject}")
            return false
        }
    }

    /**
     * Looks up listeners by the concatenated key and passes each the current Function from
     * getFunctionByKey. Iterating over a copy lets a listener unregister itself during onUpdate.
     */
    internal fun notifyFunctionUpdateListener(sectionKey: String, functionKey: String) {
        val functionUpdateCallbacks = functionUpdateListeners[sectionKey + functionKey]
        functionUpdateCallbacks?.also { listeners ->
            val method = getFunctionByKey(sectionKey, functionKey)
            for (listener in listeners.toList()) {
                listener.onUpdate(sectionKey, functionKey, method)
            }
        }
    }

    /**
     * Expects a map of sections to maps of functions. On a parse or type error it logs, reports
     * the reason and the raw data, and returns null.
     */
    internal fun parseData(data: String) : Map<String, Map<String, JsonElement>>? {
        val type: Type = object : TypeToken<Map<String, Map<String, JsonElement>>>() {}.type
        try {
            return gson.fromJson(data, type)
        } catch (e: Exception) {
            PLog.e("config", "gson parse error!", e)
            StatisticsProxy.getReporter("config_data_parse_fail")
                .put("reason", e.toString())
                .put("item_name", data)
                .report()
            return null
        }
    }

    /**
     * Example: sections with utime 100 and 40 give 100, sections without utime give 0, and an
     * empty cache leaves -1.
     */
    internal fun updateLastUpdateTime() {
        synchronized(dataLock) {
            var max = -1L
            remoteConfigCache.forEach {
                max = max.coerceAtLeast(getSectionUtime(it.value))
            }
            lastUpdateTime = max
        }
    }

    /**
     * Starts one remote fetch. It waits for init, does nothing while another request is pending,
     * and reports failure at once when there is no setting or no network.
     */
    fun fetchConfig() {
        if (!isInitFinish) initFinishCondition.block()
        if (curConfigRequest != null) return

        if (setting == null || !NetworkUtil.isNetworkConnected(setting!!.context)) {
            notifyFail()
            return
        }
        val curUpdateSignatureKey = setting?.updateSignatureKeyProvider?.updateSignatureKey() ?: ""
        var requestUtimes = ""
        // 签名相同时使用增量更新，否则全量获取
        if (curUpdateSignatureKey == updateSignatureKey) {
            // An empty utime string requests every section, which happens whenever the provider's
            // signature differs from the stored one.
            requestUtimes = getRequestUtimeString()
        }
        val requestTimer = System.currentTimeMillis()
        curConfigRequest = ConfigRequest.newRequest(requestUtimes, object :
            BaseRequestWrapper.ResponseListener<String> {
            override fun onResponseSuccess(data: String?, tag: Any?, isCache: Boolean) {
                if (data != null) {
                    PLog.d("config", "update config succ! data = $data")
                    // The merge, the IPC notice and the file writes run in this order in one job,
                    // so the cache file is written after the merged data is in memory.
                    ExecutorUtils.backRun(Runnable {
                        handleRemoteDataAndNotify(data)

                        IPCHelper.onUpdateSucc(data)

                        remoteLocalCacheFile?.also {
                            // The whole merged cache is serialized under the lock, not just the
                            // response, so sections absent from this response are kept on disk.
                            writeTextToFile(synchronized(dataLock) { gson.toJson(remoteConfigCache) }, it)
                        }

                        // 更新签名
                        if (parseData(data) != null) {
                            // The response is parsed a second time here, and the new signature is
                            // stored and written only when that parse succeeds.
                            updateSignatureKey = curUpdateSignatureKey
                            configUpdateSignatureFile?.also {
                                writeTextToFile(updateSignatureKey, it)
                            }
                        }

                    })
                    StatisticsProxy.getReporter("config_request_succ")
                        .put("wait_time", (System.currentTimeMillis() - requestTimer).toString())
                        .put("vid_size", data.length.toString())
                        .report()
                } else {
                    PLog.e("config", "update config succ! but data is empty！！！")
                    IPCHelper.onUpdateFail()
                    notifyFail()

                    StatisticsProxy.getReporter("config_request_fail")
                        .put("wait_time", (System.currentTimeMillis() - requestTimer).toString())
                        .put("reason", "data_empty")
                        .report()
                }
                // Cleared at the end of both success branches so the next fetchConfig can send a
                // new request.
                curConfigRequest = null
            }

            override fun onResponseFailure(e: Exception?, tag: Any?) {
                PLog.e("config", "update config fail", e)
                IPCHelper.onUpdateFail()
                notifyFail()
                StatisticsProxy.getReporter("config_request_fail")
                    .put("wait_time", (System.currentTimeMillis() - requestTimer).toString())
                    .put("reason", "request_error_" + e?.toString())
                    .report()
                curConfigRequest = null
            }
        })
        curConfigRequest?.sendRequest()
    }

    // 根据key获取对应function，没有时创建一个默认值
    fun getFunctionByKey(sectionKey: String, functionKey: String): Function {
        // Returns the cached Function for the pair, or builds one from the raw element, which is
        // null when the key is absent. The same instance is returned until realConfigCache is next
        // cleared.
        if (!isInitFinish) initFinishCondition.block()
        synchronized(dataLock) {
            var configCacheSec : HashMap<String, Function>? = realConfigCache[sectionKey]
            if (configCacheSec == null) {
                configCacheSec = HashMap<String, Function>()
                realConfigCache[sectionKey] = configCacheSec
            }
            var function = configCacheSec[functionKey]
            if (function == null) {
                function = Function(
                    sectionKey, functionKey, remoteConfigCache[sectionKey]?.get(functionKey)
                )
                configCacheSec[functionKey] = function
            }
            return function
        }
    }

    /**
     * Merges section by section: sections in the response replace the stored ones whole, and
     * sections missing from it stay untouched. Added, changed and removed function keys are
     * recorded. An unparsable or empty response changes nothing, yet fetch listeners still receive
     * onFinish(true).
     */
    fun handleRemoteDataAndNotify(remoteConfigString: String) {
        val freshData = parseData(remoteConfigString)
        val newFunctions = ArrayList<String>()
        val newFunKeys = ArrayList<String>()
        if (freshData != null && !freshData.isEmpty()) {
            synchronized(dataLock) {
                freshData.entries.forEach { (newSectionKey, newSection) ->
                    val oldSection = remoteConfigCache[newSectionKey]
                    // 记录更新的数据
                    newSection.forEach { (newFunctionKey, newFunction) ->
                        if (oldSection == null || isFunctionUpdate(oldSection[newFunctionKey], newFunction)) {
                            // Index i of newFunctions and newFunKeys together names one changed
                            // function, so both lists must always grow together.
                            newFunctions.add(newSectionKey)
                            newFunKeys.add(newFunctionKey)
                        }
                    }
                    // 如果用旧数据还有剩余的新数据没有，说明删除了新数据中的函数
                    if (oldSection != null)
                        oldSection.forEach { (oldFunctionKey, _) ->
                            if (newSection[oldFunctionKey] == null) {
                                // Removed functions are notified too; their listeners then receive
                                // a Function built with no raw data.
                                newFunctions.add(newSectionKey)
                                newFunKeys.add(oldFunctionKey)
                            }
                        }

                    remoteConfigCache[newSectionKey] = newSection
                }
                // 移除缓存的真实数据，下次用到时再创建
                realConfigCache.clear()
            }

            // Called after the lock is released, since it takes dataLock itself.
            updateLastUpdateTime()
        }

        // 通知更新
        ExecutorUtils.mainRun(Runnable {
            // 通知监听者配置更新了
            val listeners = fetchListeners.toList()
            for (listener in listeners) {
                listener.onFinish(true)
            }

            // 通知函数更新了
            if (newFunKeys.isNotEmpty()) {
                // Function listeners run after all fetch listeners, inside the same mainRun job.
                for (index in 0 until newFunctions.size) {
                    notifyFunctionUpdateListener(newFunctions[index], newFunKeys[index])
                }
            }
        })
    }

    /**
     * Only the setting and the file paths are set here; everything read from disk is loaded in the
     * job below before isInitFinish is set.
     */
    fun init(setting: ConfigSetting) {
        if (isInitFinish) return
        this.setting = setting
        remoteLocalCacheFile = getConfigCacheFile(setting.context)
        configUpdateSignatureFile = getConfigUpdateSignatureFile(setting.context)

        ExecutorUtils.backRun(Runnable {
            PLog.d("config", "background init")
            // 读本地缓存数据
            remoteLocalCacheFile?.let { cacheFile ->
                if (cacheFile.exists()) {
                    val cacheString = readTextFromFile(cacheFile)
                    if (cacheString.isNotEmpty()) {
                        val localData = parseData(cacheString)
                        if (localData != null && !localData.isEmpty()) {
                            synchronized(dataLock) {
                                // The file contents replace the in-memory cache entirely, and
                                // cached Function objects are dropped so they are rebuilt from it.
                                remoteConfigCache.clear()
                                remoteConfigCache.putAll(localData)
                                realConfigCache.clear()
                            }

                            updateLastUpdateTime()
                        }
                    }
                }
            }

            configUpdateSignatureFile?.let { signatureFile ->
                if (signatureFile.exists()) {
                    updateSignatureKey = readTextFromFile(signatureFile)
                }
            }

            // The flag is set after all loading and before the condition opens, so threads
            // released from block(), or skipping it, see the loaded data.
            isInitFinish = true
            initFinishCondition.open()

            IPCHelper.updateConfig()
        })
    }

    /**
     * Posts onFinish(false) to a copy of the fetch listeners, so a listener may unregister while
     * it is being called.
     */
    fun notifyFail() {
        ExecutorUtils.mainRun(Runnable {
            fetchListeners.toList().forEach {
                it.onFinish(false)
            }
        })
    }


    // 注册配置更新监听者
    fun registerFetchListener(fetchListener: FetchListener) {
        // Duplicates are ignored, so each listener gets one onFinish per fetch result.
        if (!fetchListeners.contains(fetchListener)) fetchListeners.add(fetchListener)
    }

    fun unregisterFetchListener(fetchListener: FetchListener) {
        fetchListeners.remove(fetchListener)
    }

    /**
     * Uses the same concatenated key as notifyFunctionUpdateListener and ignores duplicate
     * registrations.
     */
    fun registerFunctionUpdateListener(sectionKey: String, functionKey: String, updateListener: FunctionUpdateListener) {
        val listeners : ArrayList<FunctionUpdateListener> = functionUpdateListeners.getOrPut(sectionKey + functionKey) {
            ArrayList()
        }
        if (!listeners.contains(updateListener)) listeners.add(updateListener)
    }

    /**
     * Leaves a possibly empty list in the map; an unknown key is ignored.
     */
    fun unregisterFunctionUpdateListener(sectionKey: String, functionKey: String, updateListener: FunctionUpdateListener) {
        val listeners : ArrayList<FunctionUpdateListener>? = functionUpdateListeners[sectionKey + functionKey]
        listeners?.remove(updateListener)
    }

    /**
     * 重置数据
     */
    fun resetConfig() {
        // Clears the raw data, the built Functions and lastUpdateTime together under the lock; the
        // in-memory updateSignatureKey is left as it is.
        synchronized(dataLock) {
            remoteConfigCache.clear()
            realConfigCache.clear()
            lastUpdateTime = -1L
        }
        // The files are removed now, so a restart does not reload the old cache.
        configUpdateSignatureFile?.delete()
        remoteLocalCacheFile?.delete()
    }
}
