package com.ixnobex.library.base.utils;

public class HexTool {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Two lowercase hex digits per byte: {0x0A, (byte) 0xFF} gives "0aff".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }
}
