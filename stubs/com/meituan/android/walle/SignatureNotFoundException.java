// Stand-in for Walle's exception (com.meituan.android.walle:payload_writer): the APK has no APK
// Signing Block to put a channel into.
package com.meituan.android.walle;

public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
