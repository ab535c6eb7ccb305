package com.ixnobex.feature.activation.publish.config;

import com.ixnobex.feature.activation.publish.entity.DidEntity;
import com.ixnobex.library.base.entity.BaseRequestEntity;

/**
 * 获取Did信息的时候，触发的回调
 */
public interface IGetDidCallback<T extends DidEntity> extends IBaseCallback<BaseRequestEntity<T>> {
    //调用成功
    void onSuccess(T result);

    //调用失败
    void onFailed(Exception e);
}
