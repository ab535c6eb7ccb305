/*
 * Builds a POST call to the task/list path that carries only the shared parameters, and parses the
 * reply into a TaskCenterListResponse. Debug builds use the debug host and other builds use the
 * release base. The same TreeMap goes through addSendReportParam before the builder receives it,
 * and the request object is created last.
 */
package com.obsanor.task.network;

import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.obsanor.base.RunTime;
import com.obsanor.base.util.LogUtil;
import com.obsanor.network.base.BaseVMRequest;
import com.obsanor.task.common.util.TaskCommonParamUtil;

import java.util.TreeMap;

public class TaskCenterListRequest extends BaseVMRequest<TaskCenterListResponse> {

    public static final String URL_PATH = "task/list";

    public TaskCenterListRequest(BaseAppRequest.Builder<TaskCenterListResponse> builder, String suffixUrl) {
        super(builder, suffixUrl);
    }

    public static TaskCenterListRequest newRequest(BaseRequestWrapper.ResponseListener<TaskCenterListResponse> listener) {
        BaseAppRequest.Builder<TaskCenterListResponse> builder = new BaseAppRequest.Builder<>();
        // RunTime.isDebug is read only when newRequest runs, so changing it later does not affect
        // requests that were already built.
        if (RunTime.isDebug) {
            builder.serverUrl("http://203.0.113.10:7212/")
                    .suffixUrl(URL_PATH);
        } else {
            builder.serverUrl("https://api.taskhost.example/vapi/nemo_activity/")
                    .suffixUrl(URL_PATH);
        }
        builder.listener(listener);
        TreeMap<String, String> params = getParamTreeMap();
        TaskCommonParamUtil.addSendReportParam(params);
        builder.params(params);
        builder.method(OkHttpRequest.Method.POST);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());
        return new TaskCenterListRequest(builder, URL_PATH);
    }

    @Override
    public TaskCenterListResponse parseResponse(String responseString) {
        TaskCenterListResponse response = null;
        try {
            // On failure the error is logged and null is returned, so callers of parseResponse get
            // null rather than an exception for a malformed body.
            response = (TaskCenterListResponse) mGson.fromJson(responseString, getResponseClass());
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return response;
    }
}
