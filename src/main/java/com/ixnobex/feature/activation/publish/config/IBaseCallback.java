package com.ixnobex.feature.activation.publish.config;

/**
 * 回调基础接口
 */
public interface IBaseCallback<T> {
}
