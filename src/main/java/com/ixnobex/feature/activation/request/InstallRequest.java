/*
 * Builds the install request: insall asks RequestBuilderFactory for a TAG_GET_INSTALL builder with
 * no caller params, giving a POST to the configured install path with retries, and pairs it with
 * the response Type to parse into.
 */
package com.ixnobex.feature.activation.request;

import com.ixnobex.feature.activation.publish.entity.DidEntity;
import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.library.base.entity.BaseRequestEntity;

import java.lang.reflect.Type;

/**
 * install接口
 */
public class InstallRequest extends ActivationBaseRequest<BaseRequestEntity<DidEntity>> {

    public InstallRequest(BaseAppRequest.Builder<BaseRequestEntity<DidEntity>> builder, Type type) {
        super(builder, type);
    }

    public static InstallRequest insall(BaseRequestWrapper.ResponseListener<BaseRequestEntity<DidEntity>> listener, Type type) {
        return new InstallRequest(RequestBuilderFactory.getBuilder(RequestBuilderFactory.TAG_GET_INSTALL, null, listener), type);
    }
}
