/*
 * Adapts CryptoHelper to the IDataCrypto interface. The static Encode and Decode return null for
 * empty input or any exception. The instance encrypt goes through Encode and so returns null in
 * those cases, while decode calls CryptoHelper directly and returns its input unchanged when that
 * throws.
 */
package com.obsanor.base;

import android.text.TextUtils;

import com.ixnobex.feature.base.host.IDataCrypto;
import com.ixnobex.feature.base.publish.crypto.CryptoHelper;

public class XEncode implements IDataCrypto {
    public static String Encode(String srcData) {
        if (TextUtils.isEmpty(srcData)) return null;
        try {
            return CryptoHelper.encrypt(srcData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String Decode(String content) {
        if (TextUtils.isEmpty(content)) return null;
        try {
            return CryptoHelper.decode(content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String encrypt(String s) {
        try {
            return Encode(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    @Override
    public String decode(String s) {
        try {
            return CryptoHelper.decode(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
