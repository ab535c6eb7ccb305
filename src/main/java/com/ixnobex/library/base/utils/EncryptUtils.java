package com.ixnobex.library.base.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * MD5 of the bytes as 32 lowercase hex digits; null if MD5 is unavailable.
     */
    public static String encodeByMD5(byte[] data) {
        try {
            return HexTool.bytesToHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
