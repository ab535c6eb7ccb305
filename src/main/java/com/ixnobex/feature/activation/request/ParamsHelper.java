/*
 * Assembles the form parameters sent to the three activation endpoints. Each per-endpoint getter
 * starts from getBaseParams, which gathers country, a value derived from Android ID and GAID,
 * screen, CPU, RAM, device and install data. putExtraParams then merges in that endpoint's extras
 * from the configured IActivationRequestParams. Extras are added last, so they overwrite any base
 * key with the same name. Both the country step and the extras read Activation's current config,
 * which has to be present when these methods run.
 */
package com.ixnobex.feature.activation.request;

import com.ixnobex.feature.activation.data.ActivationDataReader;
import com.ixnobex.feature.activation.logic.Activation;
import com.ixnobex.feature.activation.publish.config.IActivationRequestParams;
import com.ixnobex.feature.activation.utils.ContextProvide;
import com.ixnobex.feature.activation.utils.CpuTools;
import com.ixnobex.feature.activation.utils.DiUtil;
import com.ixnobex.feature.network.publish.BaseNemoRequest;
import com.ixnobex.library.base.utils.DeviceUtil;
import com.ixnobex.library.base.utils.DisplayUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

//定义了各种接口的公共参数
public class ParamsHelper {


    public static Type resovleClazzInfo(Object element) {
        return null;
    }

    public static Map<String, String> getGetDidParams() {
        Map<String, String> params = getBaseParams();
        putExtraParams(params, RequestBuilderFactory.TAG_GET_DID);
        return params;
    }


    public static Map<String, String> getInstallParams() {
        Map<String, String> params = getBaseParams();
        putExtraParams(params, RequestBuilderFactory.TAG_GET_INSTALL);
        return params;
    }

    public static Map<String, String> getSigninParams() {
        Map<String, String> params = getBaseParams();
        putExtraParams(params, RequestBuilderFactory.TAG_GET_SIGNIN);
        return params;
    }

    /**
     * Builds a new map; the shared public parameters are only inspected here, never copied in. For
     * example, if the public params contain "country" and enableCountry is true, both "cou" and
     * "country" get the reader's country; if the public params are null or empty, neither is
     * added.
     */
    public static Map<String, String> getBaseParams() {
        Map<String, String> params = new HashMap<>();
        Map<String, String> baseParams = BaseNemoRequest.getPublicParams();
        if (baseParams != null && !baseParams.isEmpty()) {
            if (Activation.getInstance().getActivationConfig().enableCountry()) {
                params.put("cou", ActivationDataReader.getInstance().getCountry());
                if (baseParams.containsKey("country")) {
                    params.put("country", ActivationDataReader.getInstance().getCountry());
                }
            }
        }
        // putParams stores whatever it is given, and HashMap accepts null values, so a null
        // reading stays in the map as a key with a null value.
        putParams(params, "di", DiUtil.computeDi(ActivationDataReader.getInstance().getAndroidId(), ActivationDataReader.getInstance().getGaid()));
        putParams(params, "sw", getScreenWidth());
        putParams(params, "sh", getScreenHeight());
        putParams(params, "cpu", getCpuName());
        putParams(params, "cpuf", getCpuFrequency());
        putParams(params, "ram", getRam());
        putParams(params, "brd", getBrand());
        putParams(params, "mod", getModel());
        putParams(params, "pkg", getPackageName());
        putParams(params, "lastver", ActivationDataReader.getInstance().getLastVersionName());
        // String.valueOf turns the stored long times into decimal text, for example 0 becomes "0".
        putParams(params, "fstopen", String.valueOf(ActivationDataReader.getInstance().getFirstOpenTime()));
        putParams(params, "instinfo", ActivationDataReader.getInstance().getInstallInfo());
        putParams(params, "sub", ActivationDataReader.getInstance().getSubChannel());
        putParams(params, "insttime", String.valueOf(ActivationDataReader.getInstance().getInstallTime()));
        return params;
    }

    public static void putParams(Map<String, String> map, String key, String value) {
        map.put(key, value);
    }

    /**
     * The tag picks which provider method supplies the extras. A tag outside the three constants
     * leaves extraParams null, so nothing is added, and a null provider returns before the switch.
     */
    public static void putExtraParams(Map<String, String> baseParams, int requestTag) {
        IActivationRequestParams iActivationRequestParams = Activation.getInstance().getActivationConfig().getActivationRequestParams();
        if (iActivationRequestParams == null) return;
        Map<String, String> extraParams = null;
        switch (requestTag) {
            case RequestBuilderFactory.TAG_GET_DID:
                extraParams = iActivationRequestParams.getExtraParamsForDid();
                break;
            case RequestBuilderFactory.TAG_GET_INSTALL:
                extraParams = iActivationRequestParams.getExtraParamsForInstall();
                break;
            case RequestBuilderFactory.TAG_GET_SIGNIN:
                extraParams = iActivationRequestParams.getExtraParamsForSignin();
                break;
        }
        if (extraParams != null) {
            baseParams.putAll(extraParams);
        }
    }

    public static String getScreenWidth() {
        return String.valueOf(DisplayUtil.getScreenWidth(ContextProvide.getContext()));
    }

    public static String getScreenHeight() {
        return String.valueOf(DisplayUtil.getScreenHeight(ContextProvide.getContext()));
    }

    public static String getCpuName() {
        return CpuTools.getCpuName();
    }

    public static String getCpuFrequency() {
        // The raw reading from CpuTools is divided by 1000 before it is turned into text.
        return String.valueOf(CpuTools.getMaxCpuFreq() / 1000);
    }

    public static String getRam() {
        return CpuTools.getTotalRam();
    }

    public static String getBrand() {
        return DeviceUtil.getBrand();
    }

    public static String getModel() {
        return DeviceUtil.getDeviceModel();
    }

    public static String getPackageName() {
        return DeviceUtil.getPackageName(ContextProvide.getContext());
    }

}
