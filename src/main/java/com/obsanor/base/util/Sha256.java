/*
 * Hashes strings to hex SHA-256 digests with the platform MessageDigest and the library's HexTool.
 */
package com.obsanor.base.util;

import com.ixnobex.library.base.utils.HexTool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256 {

    /**
     * Lower-case hex SHA-256 of the string's UTF-8 bytes (64 characters).
     */
    public static String getSHA256(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return HexTool.bytesToHex(digest.digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256, so this checked exception is rethrown
            // unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }
}
