/*
 * Builds the get-did request: getDid asks RequestBuilderFactory for a TAG_GET_DID builder with no
 * caller params, giving a POST to the configured did path with retries, and pairs it with the
 * response Type to parse into.
 */
package com.ixnobex.feature.activation.request;

import com.ixnobex.feature.activation.publish.entity.DidEntity;
import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.library.base.entity.BaseRequestEntity;

import java.lang.reflect.Type;

/**
 * 获取did接口
 */
public class GetDidRequest extends ActivationBaseRequest<BaseRequestEntity<DidEntity>> {

    public GetDidRequest(BaseAppRequest.Builder<BaseRequestEntity<DidEntity>> builder, Type type) {
        super(builder, type);
    }

    public static GetDidRequest getDid(BaseRequestWrapper.ResponseListener<BaseRequestEntity<DidEntity>> listener, Type type) {
        return new GetDidRequest(RequestBuilderFactory.getBuilder(RequestBuilderFactory.TAG_GET_DID, null, listener), type);
    }
}
