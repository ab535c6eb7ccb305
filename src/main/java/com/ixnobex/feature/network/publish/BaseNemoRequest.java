/*
 * Wraps a JSON request so that chosen fields of each response body can be decrypted and re-parsed
 * before Gson turns the body into the type argument fixed by the concrete subclass. sendRequest
 * records startCallTime. When NetLogHelper is enabled, the failure, response and parse callbacks
 * later report the elapsed time and a success flag under the request's suffix URL. Decoding
 * depends on the shared NetworkManager config: its decode flag gates parseData, and its
 * IDataCrypto does the work, falling back to the raw text when none is set.
 */
package com.ixnobex.feature.network.publish;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.ixnobex.feature.base.host.IDataCrypto;
import com.ixnobex.feature.network.NetworkManager;
import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.publish.config.NetLogHelper;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class BaseNemoRequest<T> extends BaseAppRequest<T>
{
    public static final String TAG = "BaseNemoRequest";
    /**
     * Top-level fields whose string values parseData decrypts and replaces with parsed JSON;
     * decodeKeys returns this same array unless a subclass overrides it.
     */
    public static final String[] defaultDecodeKey = new String[]{"data", "opdata"};

    // value of the "status" field in a successful response
    public static final int REQUEST_STATE_SUCCESS = 1;

    public BaseAppRequest.Builder<T> builder;
    public String api;
    public long startCallTime;

    public BaseNemoRequest(Builder<T> builder)
    {
        super(builder);
        this.builder=builder;
        // The suffix URL is the label that every NetLogHelper entry for this request is filed
        // under.
        api = builder.suffixUrl;
    }

    public static boolean isSuccess(String json)
    {
        if (TextUtils.isEmpty(json))
            return false;
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            // optInt yields 0 for a missing or non-numeric status, so only a body like
            // {"status":1} counts as success; empty text or malformed JSON also returns false.
            if (jsonObject.optInt("status") == 1)
                return true;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public static Map<String, String> getPublicParams()
    {
        return NetworkManager.getAllPublicParams();
    }

    private void logNet(String json)
    {
        if (!NetLogHelper.getInstance().isEnable())
            return;
        if (TextUtils.isEmpty(json))
            return;

        // Starts as true, so a body without a status field, or one that fails to parse, is logged
        // as a success.
        boolean success = true;
        try
        {
            JsonElement element = mJsonParser.parse(json);
            if (element.getAsJsonObject().has("status"))
                success = element.getAsJsonObject().get("status").getAsInt() == REQUEST_STATE_SUCCESS;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Elapsed time is measured from startCallTime, which sendRequest sets.
        NetLogHelper.getInstance().logNet(api, success, false,
                System.currentTimeMillis() - startCallTime);
    }

    @Override public String buildRequestUrl(BaseAppRequest.Builder<T> builder)
    {
        return super.buildRequestUrl(builder);
    }

    public boolean dataNeedDecode()
    {
        return NetworkManager.getNetConfig().isDecodeRespEnable();
    }

    /**
     * 解码
     */
    public String decodeData(String encodedStr)
    {
        IDataCrypto dataCrypto = NetworkManager.getNetConfig().getDataCrypto();
        if (dataCrypto != null)
        {
            return dataCrypto.decode(encodedStr);
        }
        // With no IDataCrypto configured the text is returned unchanged, so parseData re-parses it
        // as plain JSON.
        return encodedStr;
    }

    /**
     * 解码字段Keys,需要解码data
     */
    public String[] decodeKeys()
    {
        return defaultDecodeKey;
    }

    @Override public void onFailure(Call call,IOException e)
    {
        super.onFailure(call,e);
        // Transport failures are logged with the error flag set and an elapsed time of zero.
        if (NetLogHelper.getInstance().isEnable())
            NetLogHelper.getInstance().logNet(api, false, true, 0);
    }

    @Override public void onResponse(Call call,Response response) throws IOException
    {
        // Non-2xx responses are logged here, before the superclass handles the response.
        if (NetLogHelper.getInstance().isEnable() && !response.isSuccessful())
            NetLogHelper.getInstance().logNet(api, false, false, System.currentTimeMillis() - startCallTime);
        super.onResponse(call,response);
    }

    public T parseData(String json)
    {
        JsonElement element = mJsonParser.parse(json);
        if (dataNeedDecode())
            for (String key : decodeKeys())
            {
                // The body must be a JSON object and each matching value must be a JSON string:
                // {"status":1,"data":"<cipher>"} becomes {"status":1,"data":{...}} once the
                // decrypted text is parsed and put back under the same key.
                if (!TextUtils.isEmpty(key) && element.getAsJsonObject().has(key))
                {
                    String encodedStr = element.getAsJsonObject().get(key).getAsString();
                    String decodedStr = decodeData(encodedStr);

                    JsonElement opElement = mJsonParser.parse(decodedStr);
                    element.getAsJsonObject().add(key, opElement);
                }
            }
        return mGson.fromJson(element, resovleClazzInfo());
    }

    @Override public final T parseResponse(Response response,@NonNull String body)
            throws Exception
    {
        // Parsing runs before logging, so a body that fails to parse throws out of this method
        // without being logged.
        T result = parseData(body);
        logNet(body);
        return result;
    }

    public Type resovleClazzInfo()
    {
        // Only works when the runtime class directly extends BaseNemoRequest with a concrete
        // argument. For class UserReq extends BaseNemoRequest<User> this returns User, while a
        // deeper subclass whose superclass is not parameterized fails the cast.
        Type superType = getClass().getGenericSuperclass();
        Type[] types = ((ParameterizedType) superType).getActualTypeArguments();
        return types[0];
    }

    @Override public void sendRequest()
    {
        // Recorded before sending, so logged durations cover the whole call.
        startCallTime = System.currentTimeMillis();
        super.sendRequest();
    }
}
