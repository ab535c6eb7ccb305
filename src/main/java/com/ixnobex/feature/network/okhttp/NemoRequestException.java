/*
 * Exception for a completed but unsuccessful HTTP response, carrying the status code, the reason
 * message and, when built with the three-argument constructor, the headers; BaseRequestWrapper
 * reports non-success statuses with it.
 */
package com.ixnobex.feature.network.okhttp;

import okhttp3.Headers;

public class NemoRequestException extends Exception {

    public String message;
    public int code;
    public Headers headers;


    public NemoRequestException(Headers headers, int code, String msg) {
        this(code, msg);
        this.headers = headers;
    }

    public int getCode() {
        return code;
    }

    public Headers getHeaders() {
        return headers;
    }

    public String getMsg() {
        return message;
    }

    public NemoRequestException(int code, String msg) {
        super(msg);
        this.code = code;
        this.message = msg;
    }

}
