/*
 * Adds the shared request fields to outgoing data: a report builder gets only the user type, while
 * a parameter map gets uid, login token, user type and the current time, with uid and user type
 * read from the NetConstant singleton and the token from the login service's current user.
 */
package com.obsanor.network.net;

import android.text.TextUtils;

import com.ixnobex.feature.base.host.ILogReporter;
import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.appjoint.ISPLoginMgr;
import com.obsanor.base.model.GameCenterUser;

import java.util.Map;

public class NetCommonParamUtil {
    public static void addParamForReport(ILogReporter builder) {
        builder.put("user_type", NetConstant.getInstance().getUserType());
    }

    public static synchronized void addParamTreeMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        String uid = NetConstant.getInstance().getUid();
        map.put("uid", TextUtils.isEmpty(uid) ? "" : uid);
        ISPLoginMgr loginMgr = ISPService.getService(ISPLoginMgr.class);
        GameCenterUser user = loginMgr.getGameCenterUser();
        String token = "";
        if (user != null) {
            token = user.getToken();
        }
        map.put("token", TextUtils.isEmpty(token) ? "" : token);
        map.put("user_type", NetConstant.getInstance().getUserType());
        // Integer division drops the milliseconds, so 12345 ms is sent as "12" seconds.
        map.put("s_time", System.currentTimeMillis() / 1000 + "");
    }
}
