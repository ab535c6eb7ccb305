package com.obsanor.network.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends every request, whatever host it names, to one server (the local stand-in backend), keeping
 * its path and query. The app adds it only when the "obsanor.server" setting is given.
 */
public class LocalServerInterceptor implements Interceptor {
    private final HttpUrl server;

    public LocalServerInterceptor(String server) {
        this.server = HttpUrl.get(server);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url().newBuilder()
                .scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
