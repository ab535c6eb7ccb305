/*
 * Builds the silent sign-in request: signin asks RequestBuilderFactory for a TAG_GET_SIGNIN
 * builder with no caller params, giving a POST to the configured signin path with retries, and
 * pairs it with the response Type to parse into.
 */
package com.ixnobex.feature.activation.request;

import com.ixnobex.feature.activation.publish.entity.SigninEntity;
import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.library.base.entity.BaseRequestEntity;

import java.lang.reflect.Type;

/**
 * 静默登录
 */
public class SigninRequest extends ActivationBaseRequest<BaseRequestEntity<SigninEntity>> {

    public SigninRequest(BaseAppRequest.Builder<BaseRequestEntity<SigninEntity>> builder, Type type) {
        super(builder, type);
    }

    public static SigninRequest signin(BaseRequestWrapper.ResponseListener<BaseRequestEntity<SigninEntity>> listener, Type type) {
        return new SigninRequest(RequestBuilderFactory.getBuilder(RequestBuilderFactory.TAG_GET_SIGNIN, null, listener), type);
    }
}
