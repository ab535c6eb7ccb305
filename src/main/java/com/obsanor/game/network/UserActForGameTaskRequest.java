/*
 * Builds and parses the POST call that reports a user action for a game task. newRequest picks the
 * server from RunTime.isDebug, fills a sorted parameter map through buildParam plus the shared
 * report parameters, and sets a no-cache, network-only policy. parseResponse turns the reply into
 * UserActForGameTaskResponse.
 */
package com.obsanor.game.network;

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

public class UserActForGameTaskRequest extends BaseVMRequest<UserActForGameTaskResponse> {

    public static final String URL_PATH = "user/act";

    public UserActForGameTaskRequest(BaseAppRequest.Builder<UserActForGameTaskResponse> builder, String url) {
        super(builder, url);
    }

    public static UserActForGameTaskRequest newRequest(String actionCode, String actionCount, String uid,
                                                       BaseRequestWrapper.ResponseListener<UserActForGameTaskResponse> listener) {

        BaseAppRequest.Builder<UserActForGameTaskResponse> builder = new BaseAppRequest.Builder<>();
        if (RunTime.isDebug) {
            builder.serverUrl("http://203.0.113.10:7212/").suffixUrl(URL_PATH);
        } else {
            builder.serverUrl("https://api.service.example/vapi/nemo_activity/").suffixUrl(URL_PATH);
        }
        builder.listener(listener);
        // TreeMap keeps the keys sorted; the request-specific keys go in before
        // TaskCommonParamUtil adds the shared report parameters.
        TreeMap<String, String> params = getParamTreeMap();
        buildParam(params, actionCode, actionCount, uid);
        TaskCommonParamUtil.addSendReportParam(params);
        builder.params(params);
        builder.method(OkHttpRequest.Method.POST);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());
        return new UserActForGameTaskRequest(builder, URL_PATH);
    }

    /**
     * action_code is always put, even when null or empty, while act_count and task_id are added
     * only when non-empty. The uid argument is sent under the task_id key. Example: ("a", "", "7")
     * gives action_code=a and task_id=7, with no act_count.
     */
    public static void buildParam(TreeMap<String, String> params, String actionCode, String actionCount, String uid) {
        params.put("action_code", actionCode);
        if(!TextUtils.isEmpty(actionCount)) {
            params.put("act_count", actionCount);
        }
        if(!TextUtils.isEmpty(uid)) {
            params.put("task_id", uid);
        }
    }

    /**
     * Any Gson failure is logged and swallowed, so callers get null instead of an exception and
     * must check for it.
     */
    @Override
    public UserActForGameTaskResponse parseResponse(String json) {
        UserActForGameTaskResponse res = null;
        try {
            res = mGson.fromJson(json, getResponseClass());
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return res;
    }
}
