/*
 * Pairs a numeric failure code with a message. The manager builds one with the network code when
 * the config request fails in transport and with the response code for a bad reply, then reports
 * the code in its fail stat. Codes run from 1 to 9, with -1 for unknown. The message constants are
 * not linked to the codes, so the caller picks the pair.
 */
package com.ixnobex.feature.ad.mediator.publish;

public class AdError {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int ERROR_CODE_RESPONSE_ERROR = 4;
    public static final int ERROR_CODE_FORMAT_ERROR = 5;
    public static final int ERROR_CODE_ADREQUEST_ERROR = 6;
    public static final int ERROR_CODE_ADADPTER_ERROR = 7;
    public static final int ERROR_CODE_SERVER_ERROR = 8;
    public static final int ERROR_CODE_BY_SKIP = 9;

    public static final int ERROR_CODE_UNKNOW = -1;


    public static final String FORMAT_ERROR_MSG = "format is null";
    public static final String NO_AD_ERROR_MSG = "no ad filled";
    public static final String NETWORK_ERROR_MSG = "network error";
    public static final String RESPONSE_ERROR_MSG = "response error";
    public static final String ADREQUEST_ERROR_MSG = "adRequest or adUnitId is null";
    public static final String ADADAPTER_ERROR_MSG = "adAdapter is null or format is wrong";
    public static final String SERVER_ERROR_MSG = "server return error";
    public static final String SKIP_LOAD_CURRENT = "skip load current ad";

    /**
     * Both fields are public and have setters, so an error can be changed after it is built.
     */
    public int errorCode;
    public String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
