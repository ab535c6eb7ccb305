/*
 * Measures how long each call spends in the rest of the chain and hands method, URL and
 * milliseconds to a listener off the network thread. Only calls that return a response are timed.
 * Failures are rethrown, with non-IO exceptions wrapped as IOException, and nothing is reported
 * for them.
 */
package com.ixnobex.feature.network.okhttp.interceptors;

import com.ixnobex.feature.network.okhttp.OnHttpRequestTimeListener;
import com.ixnobex.library.base.utils.concurrent.ThreadManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用于统计服务端返回的总体时间
 */

public class LoggingInterceptor implements Interceptor {
    /**
     * Together these build the format "Method: %s %n%s %nin %.1fms": method, URL and time with one
     * decimal.
     */
    public static final String F_BREAK = " %n";
    public static final String F_URL = "%s";
    public static final String F_TIME = "in %.1fms";
    public static final String F_METHOD = "Method: %s";
    public static final String F_REQUEST_BODY = F_METHOD + F_BREAK + F_URL + F_BREAK + F_TIME;

    /**
     * May be null; then no timing is posted.
     */
    public OnHttpRequestTimeListener timeListener;

    public LoggingInterceptor(OnHttpRequestTimeListener onHttpRequestTimeListener) {
        this.timeListener = onHttpRequestTimeListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();

        // nanoTime is monotonic, so changes to the wall clock do not skew the measured interval.
        long t1 = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }

        long t2 = System.nanoTime();
        // The division is done in floating point, so 12,345,678 ns gives 12.345678.
        final double time = (t2 - t1) / 1000000.0;
        if (timeListener != null) {
            // The listener runs through ThreadManager rather than inline, so a slow listener does
            // not hold up the response; its exceptions are printed and swallowed.
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    try {
                        if(request != null) {
                            timeListener.onRequestTime(request.method(), (request.url() == null ? "null" : request.url().toString()), time);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return response;
    }
}
