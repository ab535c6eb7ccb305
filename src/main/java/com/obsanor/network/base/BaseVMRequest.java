/*
 * Base class for typed requests built on BaseAppRequest, sending through the default client of
 * CustomerOkHttpClientWrapperFactory. sendRequest stamps startCallTime. The final
 * parseResponse(Response, String) then checks for a token-invalid status, which goes to the login
 * manager on the UI thread. Otherwise it unwraps the JSON envelope into T through
 * parseResponse(String) and logs the outcome and elapsed time through NetLogHelper. A network
 * failure is logged the same way through onFailure. Subclasses must declare a concrete type
 * argument so that the response class can be resolved by reflection.
 */
package com.obsanor.network.base;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.publish.config.NetLogHelper;
import com.ixnobex.library.base.utils.concurrent.ThreadManager;
import com.obsanor.base.RunTime;
import com.obsanor.base.XEncode;
import com.obsanor.base.appjoint.ISPLoginMgr;
import com.obsanor.base.util.GsonUtils;
import com.obsanor.base.util.LogUtil;
import com.obsanor.network.factory.CustomerOkHttpClientWrapperFactory;
import com.obsanor.network.net.NetCommonParamUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

public class BaseVMRequest<T> extends BaseAppRequest<T> {
    /**
     * Resolved from the first type argument of the runtime class's direct generic superclass. For
     * example, class FooRequest extends BaseVMRequest<Foo> yields Foo.class.
     */
    public Class<T> responseClass;
    /**
     * Static and not final, so every comparison against status in this class reads whatever value
     * it holds when the code runs.
     */
    public static int REQUEST_STATE_SUCCESS = 1;
    /**
     * Written by parseResponse(String) as the status of the last parsed response, and defaulting
     * to success when the JSON has no status field.
     */
    public int status;
    public String apiKey;
    /**
     * Set in sendRequest; both logNet and onFailure subtract it from the current time to report
     * the call duration.
     */
    public long startCallTime;

    public BaseVMRequest(Builder<T> builder, String apiKey) {
        super(builder);
        this.apiKey = apiKey;
        mHttpClientWrapper = CustomerOkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper();
        // Subclasses read responseClass directly, so it is filled here rather than on first get.
        getResponseClass();
    }

    /**
     * TreeMap keeps the common parameters that NetCommonParamUtil adds sorted by key.
     */
    public static TreeMap<String, String> getParamTreeMap() {
        TreeMap<String, String> map = new TreeMap<>();
        NetCommonParamUtil.addParamTreeMap(map);
        return map;
    }


    public boolean dataNeedDecode() {
        return false;
    }

    private void logNet(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        // A body with no status field counts as success, while a body that fails to parse is
        // logged as a failure with status 0.
        int status = REQUEST_STATE_SUCCESS;
        try {
            JsonElement root = mJsonParser.parse(response);
            status = root.getAsJsonObject().has("status") ? root.getAsJsonObject().get("status").getAsInt() : REQUEST_STATE_SUCCESS;
        } catch (Exception e) {
            status = 0;
            e.printStackTrace();
        }
        // The third argument is false here and true in onFailure, so response-level outcomes are
        // logged separately from network failures.
        NetLogHelper.getInstance().logNet(apiKey, status == REQUEST_STATE_SUCCESS, false, System.currentTimeMillis() - startCallTime);
    }

    public Class<T> getResponseClass() {
        responseClass = (Class<T>) ((ParameterizedType) getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
        return responseClass;
    }

    public String decodeData(String data) throws Exception {
        return XEncode.Decode(data);


    }

    @Override
    public byte[] encrypt(byte[] data) {
        return super.encrypt(data);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        super.onFailure(call, e);
        NetLogHelper.getInstance().logNet(apiKey, false, true, System.currentTimeMillis() - startCallTime);
    }

    public Type onGsonType() {
        return new TypeToken<T>() {
        }.getType();
    }

    /**
     * The result depends on the envelope. {"status":2,...} parses the whole body into T.
     * {"status":1,"data":{...}} parses only the data object. A data value that is not an object,
     * such as an array, parses the whole body. A null data value gives null. Without a data field,
     * the root object itself is parsed. Any parse exception also gives null.
     */
    public T parseResponse(String response) {
        try {
            JsonElement root = mJsonParser.parse(response);
            status = REQUEST_STATE_SUCCESS;
            if (root.getAsJsonObject().has("status")) {
                status = root.getAsJsonObject().get("status").getAsInt();
                if (status != REQUEST_STATE_SUCCESS) {
                    return mGson.fromJson(response, getResponseClass());
                }
            }
            if (status == REQUEST_STATE_SUCCESS) {
                JsonElement data = null;
                if (root.getAsJsonObject().has("data")) {
                    data = root.getAsJsonObject().get("data");
                } else {
                    data = root.getAsJsonObject();
                }
                if (data != null && !data.isJsonNull()) {
                    if (data.isJsonObject()) {
                        return mGson.fromJson(data, getResponseClass());
                    } else {
                        return mGson.fromJson(response, getResponseClass());
                    }
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    @Override
    public void sendRequest() {
        // Stamped before delegating so that the logged duration covers the whole call.
        startCallTime = System.currentTimeMillis();
        super.sendRequest();
    }

    @Override
    public final T parseResponse(Response resp, String response) {
        try {
            BaseVMResponse r = GsonUtils.parseJsonObject(response, BaseVMResponse.class);
            if (r != null && r.getStatus() == RunTime.TOKEN_INVALID_VALUE) {
                ThreadManager.runOnUiThread(() -> {
                    ISPLoginMgr loginMgr = ISPService.getService(ISPLoginMgr.class);
                    loginMgr.handleTokenInvalid();
                });
                return null;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        T t = parseResponse(response);
        logNet(response);
        return t;

    }
}
