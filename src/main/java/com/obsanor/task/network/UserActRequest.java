/*
 * Builds a POST call to the user/act path that reports an action on a task, with an optional
 * resource id, and parses the reply into a UserActResponse. newRequest chooses the server base,
 * adds the action fields through buildParam and then the shared report fields. It sets the method
 * and the cache policy before constructing the request.
 */
package com.obsanor.task.network;

import android.text.TextUtils;

import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.obsanor.base.RunTime;
import com.obsanor.base.util.LogUtil;
import com.obsanor.network.base.BaseVMRequest;
import com.obsanor.task.common.util.TaskCommonParamUtil;

import java.util.TreeMap;

public class UserActRequest extends BaseVMRequest<UserActResponse> {

    public static final String URL_PATH = "user/act";

    public UserActRequest(BaseAppRequest.Builder<UserActResponse> builder, String suffixUrl) {
        super(builder, suffixUrl);
    }
    /**
     * action_code and task_id are always written, even when null, because TreeMap accepts null
     * values. resource_id is added only when TextUtils.isEmpty is false, so null or "" leaves the
     * key out entirely.
     */
    public static void buildParam(TreeMap<String, String> params, String act, String resourceId,String taskId) {
        params.put("action_code", act);
        if(!TextUtils.isEmpty(resourceId)){
            params.put("resource_id", resourceId);
        }
        params.put("task_id", taskId);
    }
    public static UserActRequest newRequest(String taskId, String act, String resourceId, BaseRequestWrapper.ResponseListener<UserActResponse> listener) {
        BaseAppRequest.Builder<UserActResponse> builder = new BaseAppRequest.Builder<>();
        if (RunTime.isDebug) {
            builder.serverUrl("http://203.0.113.10:7212/")
                    .suffixUrl(URL_PATH);
        } else {
            builder.serverUrl("https://api.taskhost.example/vapi/nemo_activity/")
                    .suffixUrl(URL_PATH);
        }
        builder.listener(listener);
        TreeMap<String, String> params = getParamTreeMap();
        // This runs before addSendReportParam, so if that call puts one of these same keys, its
        // value replaces the one set here.
        buildParam(params, act, resourceId,taskId);
        TaskCommonParamUtil.addSendReportParam(params);
        builder.params(params);
        builder.method(OkHttpRequest.Method.POST);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());
        return new UserActRequest(builder, URL_PATH);
    }

    @Override
    public UserActResponse parseResponse(String responseString) {
        UserActResponse response = null;
        try {
            response = (UserActResponse) mGson.fromJson(responseString, getResponseClass());
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return response;
    }
}
