package com.ixnobex.feature.base.host.entity;

/**
 * Id, name and avatar of the logged-in user.
 */
public class UserBasicInfo {
    public String uid;
    public String nickName;
    public String avatarUrl;
}
