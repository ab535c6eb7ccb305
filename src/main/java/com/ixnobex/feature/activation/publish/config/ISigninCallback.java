package com.ixnobex.feature.activation.publish.config;

import com.ixnobex.feature.activation.publish.entity.SigninEntity;
import com.ixnobex.library.base.entity.BaseRequestEntity;

/**
 * Signin静默登录信息的时候，触发的回调
 */
public interface ISigninCallback<T extends SigninEntity> extends IBaseCallback<BaseRequestEntity<T>> {
    //调用成功
    void onSuccess(T result);

    //调用失败
    void onFailed(Exception e);
}
