/*
 * Builds and parses a POST request that reports a task id to the "task/reward" path and yields a
 * TaskRewardResponse. newRequest picks the server from RunTime.isDebug and fills a sorted
 * parameter map with task_id plus the shared report parameters. It also forces network-only
 * delivery and hands the result to the caller's listener. parseResponse maps the body with Gson
 * and returns null instead of throwing.
 */
package com.obsanor.task.network

import com.ixnobex.feature.network.okhttp.BaseAppRequest
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.ixnobex.feature.network.okhttp.NetCacheControl
import com.ixnobex.feature.network.okhttp.OkHttpRequest
import com.obsanor.base.RunTime
import com.obsanor.base.util.LogUtil
import com.obsanor.network.base.BaseVMRequest
import com.obsanor.task.common.util.TaskCommonParamUtil
import java.util.TreeMap

class TaskRewardRequest(builder: BaseAppRequest.Builder<TaskRewardResponse>?, api: String?)
    : BaseVMRequest<TaskRewardResponse>(builder, api) {

    override fun parseResponse(data: String?): TaskRewardResponse? {
        return try {
            mGson.fromJson(data, responseClass)
        } catch (e: Exception) {
            LogUtil.e(e)
            null
        }
    }

    companion object {
        const val URL_PATH = "task/reward"

        /**
         * A null taskId is stored as a null value under task_id, since the map allows nullable
         * values.
         */
        private fun buildParam(params: TreeMap<String, String?>, taskId: String?) {
            params["task_id"] = taskId
        }

        fun newRequest(taskId: String?, listener: BaseRequestWrapper.ResponseListener<TaskRewardResponse>?): TaskRewardRequest {
            val builder: BaseAppRequest.Builder<TaskRewardResponse> = BaseAppRequest.Builder()
            if (RunTime.isDebug) {
                builder.serverUrl("http://203.0.113.10:7212/").suffixUrl(URL_PATH)
            } else {
                builder.serverUrl("https://api.tasks.example/vapi/nemo_activity/").suffixUrl(URL_PATH)
            }
            builder.listener(listener)
            // TreeMap keeps parameters sorted by key; task_id and the TaskCommonParamUtil report
            // parameters end up in this same map.
            val params = getParamTreeMap()
            buildParam(params, taskId)
            TaskCommonParamUtil.addSendReportParam(params)
            builder.params(params)
            builder.method(OkHttpRequest.Method.POST)
            // No cache is used, so every reward request reaches the server.
            builder.cache(NetCacheControl.newNoCacheOnlyNetwork())
            return TaskRewardRequest(builder, URL_PATH)
        }
    }
}
