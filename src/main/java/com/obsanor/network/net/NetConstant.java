/*
 * Holds fixed strings for the network layer (user-type labels, production and test server bases, a
 * config path, an activity id) and a process-wide singleton carrying the current uid and user
 * type. Other code sets these two values through the setters, and NetCommonParamUtil reads them
 * when it adds common request fields.
 */
package com.obsanor.network.net;

import android.text.TextUtils;

public class NetConstant {
    public static final String ANM = "obsanor";
    public static final String NO_NETWORK = "No Network.";

    public static final String USER_TYPE_LOGIN_FULL = "login_full";
    public static final String USER_TYPE_LOGIN_HALF = "login_half";
    public static final String USER_TYPE_LOGIN_HALF_FB = "login_facebook";
    public static final String USER_TYPE_LOGIN_HALF_GG = "login_google";
    public static final String USER_TYPE_GUEST = "guest";

    public static final String ACCOUNT_HOST_PRO = "https://api.trivia.example/";
    public static final String ACCOUNT_PRO = ACCOUNT_HOST_PRO + "api/accounts/";
    public static final String ACCOUNT_HOST_TEST = "http://203.0.113.10:8009/";
    public static final String ACCOUNT_TEST = ACCOUNT_HOST_TEST + "api/accounts/";

    public static final String CONFIG_SERVER_TEST = "http://203.0.113.10:8009";
    public static final String CONFIG_SERVER_PRO = "https://api.playhub.example";
    public static final String CONFIG_PATH = "/api/appconfig/config/get/";

    public static final String SERVER_GAME_LOBBY_PRO = "https://game-lobby.clipshare.example/";

    public static final String TASK_SERVER_TEST = "http://203.0.113.20:7212/";
    public static final String TASK_SERVER_PRO = "https://api.playhub.example/vapi/nemo_activity/";
    public static final String ACTIVITY_ID = "89";

    public static final String ZZ_SERVER_TEST = "http://test-game_lobby.clipshare.example/";
    public static final String ZZ_SERVER_IN_PRO = "https://in-game-lobby.clipshare.example/";

    /**
     * The nested holder class is initialized only when getInstance first touches it, so the single
     * instance is created lazily and exactly once by the JVM's class-initialization rules.
     */
    public static class SingletonHolder {
        public static NetConstant instance = new NetConstant();
    }

    public static NetConstant getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Accessors lock on this instance; volatile also makes direct field reads see the latest
     * write.
     */
    public volatile String mUserType;
    public volatile String mUid;

    public synchronized String getUid() {
        return mUid;
    }

    public synchronized void setUid(String uid) {
        this.mUid = uid;
    }

    public synchronized String getUserType() {
        // Null or empty is replaced by "" and stored back, so callers always get a non-null
        // string; after setUserType(null), getUserType() returns "".
        if (TextUtils.isEmpty(mUserType)) {
            mUserType = "";
        }
        return mUserType;
    }

    public synchronized void setUserType(String mUserType) {
        this.mUserType = mUserType;
    }
}
