/*
 * Base for the activation requests: it keeps a response Type given at construction and reports it
 * as the parse target, falling back to the parent's resolution when that Type is null.
 */
package com.ixnobex.feature.activation.request;

import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.publish.BaseNemoRequest;

import java.lang.reflect.Type;

public class ActivationBaseRequest<T> extends BaseNemoRequest<T> {

    public Type genType;

    public ActivationBaseRequest(BaseAppRequest.Builder<T> builder, Type type) {
        super(builder);
        genType = type;
    }

    @Override
    public boolean dataNeedDecode() {
        return super.dataNeedDecode();
    }

    @Override
    public Type resovleClazzInfo() {
        if (genType != null) return genType;
        return super.resovleClazzInfo();
    }
}
