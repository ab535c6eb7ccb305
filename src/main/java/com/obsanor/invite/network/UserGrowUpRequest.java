/*
 * Builds the POST request for the growth ranking list and parses its reply. newRequest picks the
 * server from RunTime.isDebug, buildParam adds the ranking keys to a sorted map, and the shared
 * report parameters follow. Caching is turned off, and parseResponse maps the JSON to
 * UserGrowUpResponse.
 */
package com.obsanor.invite.network;

import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.obsanor.base.RunTime;
import com.obsanor.base.util.LogUtil;
import com.obsanor.network.base.BaseVMRequest;
import com.obsanor.task.common.util.TaskCommonParamUtil;

import java.util.TreeMap;

/**
 * 排行榜请求
 */
public class UserGrowUpRequest extends BaseVMRequest<UserGrowUpResponse> {

    public static final String URL_PATH = "stats/user_grow_top";

    public UserGrowUpRequest(BaseAppRequest.Builder<UserGrowUpResponse> builder, String url) {
        super(builder, url);
    }

    /**
     * @param field 排序字段
     */
    public static UserGrowUpRequest newRequest(String rankType, String field,
                                               BaseRequestWrapper.ResponseListener<UserGrowUpResponse> listener) {

        BaseAppRequest.Builder<UserGrowUpResponse> builder = new BaseAppRequest.Builder<>();
        if (RunTime.isDebug) {
            builder.serverUrl("http://203.0.113.10:7212/").suffixUrl(URL_PATH);
        } else {
            builder.serverUrl("https://api.service.example/vapi/nemo_activity/").suffixUrl(URL_PATH);
        }

        builder.listener(listener);
        TreeMap<String, String> params = getParamTreeMap();
        buildParam(params, rankType, field);
        TaskCommonParamUtil.addSendReportParam(params);
        builder.params(params);
        builder.method(OkHttpRequest.Method.POST);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());
        return new UserGrowUpRequest(builder, URL_PATH);
    }

    /**
     * rank_type and field are put as given, even when null or empty, while size and top are fixed
     * at 20. Example: for rankType A and field B the map holds field=B, rank_type=A, size=20,
     * top=20 in TreeMap key order, before the report parameters are added.
     */
    public static void buildParam(TreeMap<String, String> params, String rankType, String field) {
        params.put("rank_type", rankType);
        params.put("size", "20");
        params.put("field", field);
        params.put("top", "20");
    }

    /**
     * Parse errors are logged and null is returned, so listeners must handle a null response.
     */
    @Override
    public UserGrowUpResponse parseResponse(String json) {
        UserGrowUpResponse res = null;
        try {
            res = mGson.fromJson(json, getResponseClass());
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return res;
    }
}
