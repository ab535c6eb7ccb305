/*
 * Callback reporting a request's URL, a header string and a measured time.
 */
package com.ixnobex.feature.network.okhttp;

public interface OnHttpRequestTimeListener {

    void onRequestTime(String url, String head, double time);
}
