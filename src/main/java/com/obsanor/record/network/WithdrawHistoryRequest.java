/*
 * Builds a paged POST request for the withdrawal history and parses the JSON reply into
 * WithdrawHistoryResponse. newRequest picks the server, fills sorted parameters and turns off
 * caching. parseResponse converts the body with the inherited Gson instance.
 */
package com.obsanor.record.network;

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
 * 获取提现记录列表
 *
 */
public class WithdrawHistoryRequest extends BaseVMRequest<WithdrawHistoryResponse> {


    /**
     * The coin history uses this same path; only the field parameter tells the two requests apart.
     */
    public static final String URL_PATH = "user/get_his/";

    public WithdrawHistoryRequest(BaseAppRequest.Builder<WithdrawHistoryResponse> builder, String url) {
        super(builder, url);
    }

    public static WithdrawHistoryRequest newRequest(int page, int size, BaseRequestWrapper.ResponseListener<WithdrawHistoryResponse> listener) {
        BaseAppRequest.Builder<WithdrawHistoryResponse> builder = new BaseAppRequest.Builder<>();

        // RunTime.isDebug selects a separate test server; the path suffix is the same for both
        // servers.
        if (RunTime.isDebug) {
            builder.serverUrl("http://203.0.113.10:7212/").suffixUrl(URL_PATH);
        } else {
            builder.serverUrl("https://api.records.example/vapi/nemo_activity/").suffixUrl(URL_PATH);
        }
        builder.listener(listener);

        // page and page_size are sent as decimal strings, and field=cashout selects withdrawal
        // entries. The shared report parameters go into the same key-sorted map.
        TreeMap<String, String> param = BaseVMRequest.getParamTreeMap();
        param.put("page_size", String.valueOf(size));
        param.put("page", String.valueOf(page));
        param.put("field", "cashout");
        TaskCommonParamUtil.addSendReportParam(param);
        builder.params(param);
        builder.method(OkHttpRequest.Method.POST);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());
        return new WithdrawHistoryRequest(builder, URL_PATH);
    }

    @Override
    public WithdrawHistoryResponse parseResponse(String json) {
        WithdrawHistoryResponse response = null;
        // Any exception during parsing is logged and null is returned, so the listener must cope
        // with a null response.
        try {
            response = mGson.fromJson(json, getResponseClass());
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return response;
    }
    
}
