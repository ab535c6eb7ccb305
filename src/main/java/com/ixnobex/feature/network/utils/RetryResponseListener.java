/*
 * Wraps another response listener and, on failure, resends the request instead of reporting the
 * failure, until a fixed number of retries has been used. Success is always passed straight
 * through. The retry counter lives on the instance and is never reset, so the retry budget is
 * shared by every failure this listener sees.
 */
package com.ixnobex.feature.network.utils;

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.publish.BaseNemoRequest;

public class RetryResponseListener<T> implements BaseRequestWrapper.ResponseListener<T> {

    /**
     * Maximum number of resends; zero or a negative value means failures are forwarded at once.
     */
    public int mRetryTimes;

    /**
     * Resends done so far; only ever grows.
     */
    public int mCurRetryTimes;

    public BaseRequestWrapper.ResponseListener<T> mResponseListener;

    public RetryResponseListener(int retryTimes, BaseRequestWrapper.ResponseListener<T> responseListener) {
        mRetryTimes = retryTimes;
        mResponseListener = responseListener;
        mCurRetryTimes = 0;
    }


    @Override
    public void onResponseFailure(Exception exception, Object request) {
        if (mResponseListener != null) {
            if (mCurRetryTimes < mRetryTimes) {
                mCurRetryTimes++;
                if (request instanceof BaseNemoRequest) {
                    ((BaseNemoRequest) request).sendRequest();
                } else {
                    // A request that cannot be resent still uses up one retry, but its failure is
                    // reported right away.
                    mResponseListener.onResponseFailure(exception, request);
                }
            } else {
                mResponseListener.onResponseFailure(exception, request);
            }
        }
    }

    @Override
    public void onResponseSuccess(T result, Object request, boolean fromCache) {
        if (mResponseListener != null) {
            mResponseListener.onResponseSuccess(result, request, fromCache);
        }
    }
}
