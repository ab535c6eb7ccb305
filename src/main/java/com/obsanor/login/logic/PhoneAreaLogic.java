/*
 * Loads the country list for the phone area picker. It first asks the app-config endpoint. If the
 * request fails or the answer is incomplete, it falls back to a JSON copy kept in local storage. A
 * list that arrives from the network goes to the listener and is then written back to storage, so
 * the next fallback sees it. The cache read runs on a worker thread and hands its result to the UI
 * thread.
 */
package com.obsanor.login.logic;

import android.text.TextUtils;

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.obsanor.base.ObjectFileUtil;
import com.obsanor.base.RunTime;
import com.obsanor.base.util.GsonUtils;
import com.obsanor.base.util.LogUtil;
import com.obsanor.base.util.ThreadManager;
import com.obsanor.login.network.AppConfigRequest;
import com.obsanor.login.network.AppConfigResponse;

import java.util.List;

public class PhoneAreaLogic {

    /**
     * Every branch ends in a direct callback or in the cache fallback. A failed request, a
     * non-success status, or a missing lazy_load or national_code block all lead to the fallback.
     */
    public void loadPhoneAreaList(final LoadPhoneAreaListListener l) {
        AppConfigRequest.newRequest(RunTime.isDebug, new BaseRequestWrapper.ResponseListener<AppConfigResponse>() {
            @Override
            public void onResponseFailure(Exception e, Object object) {
                LogUtil.e(e);
                loadNationList(l);
            }

            @Override
            public void onResponseSuccess(AppConfigResponse response, Object object, boolean b) {
                if (response != null && response.isSuc()) {
                    final AppConfigResponse.lazy_load lazy_load = response.getLazy_load();
                    if (lazy_load == null) {
                        loadNationList(l);
                        return;
                    }
                    final AppConfigResponse.national_code national_code = lazy_load.getNational_code();
                    if (national_code == null) {
                        loadNationList(l);
                        return;
                    }
                    // The server's countries list may be null. The listener still receives that
                    // null, but nothing is saved, so an earlier cached list survives.
                    final List<AppConfigResponse.Nation> cs = national_code.getCountries();
                    setNationList(l, cs);
                    if (cs != null) {
                        saveNationList(cs);
                    }
                } else {
                    loadNationList(l);
                }
            }
        }).sendRequest();
    }

    /**
     * 从本地缓存加载国家列表
     */
    private void loadNationList(final LoadPhoneAreaListListener l) {
        ThreadManager.runWorkThread(new Runnable() {
            @Override
            public void run() {
                final String json = ObjectFileUtil.getLoginPhoneArea();
                // If nothing has been stored yet, this returns without calling the listener at
                // all, so a caller gets no callback in that case.
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                try {
                    final List<AppConfigResponse.Nation> response = GsonUtils.parseJsonList(json, AppConfigResponse.Nation.class);
                    ThreadManager.runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            setNationList(l, response);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        });
    }

    private void saveNationList(final List<AppConfigResponse.Nation> l) {
        ObjectFileUtil.saveLoginPhoneArea(GsonUtils.toJson(l));
    }

    private void setNationList(final LoadPhoneAreaListListener l, final List<AppConfigResponse.Nation> list) {
        // With a null listener the list is simply dropped.
        if (l != null) {
            l.onGetNationList(list);
        }
    }

    public interface LoadPhoneAreaListListener {
        void onGetNationList(List<AppConfigResponse.Nation> list);
    }
}
