/*
 * Turns any non-IO throwable from the rest of the chain into an IOException after reporting it. IO
 * errors pass through unchanged. Other throwables go to the configured crash reporter together
 * with the request text, then are wrapped with the cause kept, so callers see them through the
 * normal IOException failure path.
 */
package com.ixnobex.feature.network.okhttp.interceptors;

import com.ixnobex.feature.network.NetworkManager;
import com.ixnobex.feature.network.publish.config.CrashReporter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class UnexpectedExceptionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        try {
            response = chain.proceed(chain.request());
        } catch (Throwable e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            // The reporter is optional; with none configured the throwable is only wrapped.
            CrashReporter crashReporter = NetworkManager.getNetConfig().getCrashReporter();
            if (crashReporter != null) {
                crashReporter.report(e, new StringBuilder("on unexpected exception ").append(e.toString())
                        .append(", request=")
                        .append(chain.request())
                        .toString());
            }
            throw new IOException(e);
        }
        return response;
    }
}
