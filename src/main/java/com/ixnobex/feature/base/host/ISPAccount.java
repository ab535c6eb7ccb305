package com.ixnobex.feature.base.host;

import android.content.Context;

import com.ixnobex.feature.base.host.entity.UserBasicInfo;
import com.ixnobex.feature.base.host.entity.UserEntity;

/**
 * The host's account: login state, the current user and the login / phone-binding flows.
 */
public interface ISPAccount {

    interface Callback {
    }

    void login(Context context, String referer);

    void login(Context context, String referer, Callback callback);

    void bindPhone(Context context, String referer);

    void logout();

    boolean hasLogin();

    boolean isPhoneBound();

    String getUid();

    UserEntity getUserInfo();

    UserBasicInfo getUserBasicInfo();
}
