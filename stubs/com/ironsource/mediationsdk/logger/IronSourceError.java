// Stand-in for the ironSource SDK 7.x demand-only API (com.ironsource.sdk:mediationsdk), which no
// registry here serves. Error passed to the listeners; the stand-in never reports one.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
