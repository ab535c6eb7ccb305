/*
 * Turns a Retrofit callback for a ResponseEntry into one of two outcomes. Transport errors give
 * onFailed(false, -1, message), and a non-2xx status or empty body gives onFailed(false, HTTP
 * code, HTTP message). A body whose isSuccess is false gives onFailed(true, status, msg);
 * otherwise onSuccess receives the body's data.
 */
package com.ixnobex.feature.network.publish.response;

import com.ixnobex.feature.base.publish.log.PLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallback<T> implements Callback<ResponseEntry<T>> {
    @Override
    public void onFailure(Call<ResponseEntry<T>> call, Throwable t) {
        PLog.d("ResponseCallback", "onFailure: %s", t.getLocalizedMessage());
        onFailed(false, -1, t.getLocalizedMessage());
    }

    @Override
    public void onResponse(Call<ResponseEntry<T>> call, Response<ResponseEntry<T>> response) {
        if (!response.isSuccessful() || response.body() == null) {
            onFailed(false, response.code(), response.message());
        } else {
            ResponseEntry<T> body = response.body();
            if (body.isSuccess()) {
                onSuccess(body.getData());
            } else {
                PLog.e("ResponseCallback", "Server return error, status: %d", body.getStatus());
                onFailed(true, body.getStatus(), body.getMsg());
            }
        }
    }

    public abstract void onSuccess(T data);
    public abstract void onFailed(boolean isServerError, int code, String msg);
}
