package com.ixnobex.feature.base.host.entity;

/**
 * The logged-in user as the host hands it to the feature modules.
 */
public class UserEntity {
    public String uid;
    public String nickname;
    public String avatar;
    public String identity_type;

    public String getUid() {
        return uid;
    }
}
