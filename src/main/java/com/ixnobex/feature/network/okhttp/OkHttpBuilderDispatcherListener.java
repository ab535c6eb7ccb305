/*
 * Hook that receives the OkHttp client builder so outside code can apply extra settings.
 */
package com.ixnobex.feature.network.okhttp;

import okhttp3.OkHttpClient;

public interface OkHttpBuilderDispatcherListener {
    void dispatch(OkHttpClient.Builder builder);
}
