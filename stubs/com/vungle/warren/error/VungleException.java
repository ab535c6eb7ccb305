// Stand-in for the Vungle SDK 6.x (com.vungle:publisher-sdk-android), which no registry here
// serves. Error passed to the callbacks; the stand-in never reports one.
package com.vungle.warren.error;

public class VungleException extends Exception {
    private final int exceptionCode;

    public VungleException(int exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
