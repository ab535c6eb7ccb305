package com.obsanor.pancard.util;

import java.util.TreeMap;

public class CommonParamUtil {
    public static final String PAY_SDK_ANM = "vgame";
    public static final String PAY_SDK_VER_CODE = "2"; // sdk version code
    public static final String PAY_SDK_VER_NAME = "1.0.1"; // sdk version name

    /**
     * 添加pay sdk 公共参数
     * @param map
     */
    public static void addPaySdkCommonParam(TreeMap<String, String> map) {
        // Adds three fixed keys. TreeMap.put replaces any values already stored under them, so the
        // SDK values always win.
        map.put("pay_sdk_anm", PAY_SDK_ANM);
        map.put("pay_sdk_ver_name", PAY_SDK_VER_NAME); // sdk version name
        map.put("pay_sdk_ver_code", PAY_SDK_VER_CODE); // sdk version code
    }

}
