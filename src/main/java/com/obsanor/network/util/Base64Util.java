/*
 * Converts between bytes and standard Base64 text using A–Z, a–z, 0–9, '+' and '/' with '='
 * padding. decode turns each group of four characters into 24 bits and keeps up to three bytes;
 * encode packs up to three bytes into 24 bits and emits four characters, padding a short final
 * group.
 */
package com.obsanor.network.util;

import com.obsanor.base.util.LogUtil;

public class Base64Util {

    public static byte[] decode(String src) {
        int len = src.length();
        int count = 0;
        while (src.charAt(len - 1) == '=') {
            count++;
            len--;
        }
        // Six bits per input character, minus one byte per trailing '='; "TWE=" gives 4*6/8-1 = 2
        // bytes, decoding to "Ma".
        byte[] ret = new byte[src.length() * 6 / 8 - count];
        for (int i = 0, pos = 0; i < src.length(); i += 4, pos += 3) {
            int c = (getBase64Index(src.charAt(i)) << 18) + (getBase64Index(src.charAt(i + 1)) << 12) + (getBase64Index(src.charAt(i + 2)) << 6) + getBase64Index(src.charAt(i + 3));
            for (int j = 0; j < 3; j++) {
                // Stops at the computed length, so the zero bytes that '=' padding adds to the
                // last group are never written.
                if (pos + j >= ret.length) {
                    break;
                }
                ret[pos + j] = (byte) ((c >> (2 - j) * 8) & 0xFF);
            }
        }
        return ret;
    }

    public static int getBase64Index(char src) {
        if ((src >= 'A') && (src <= 'Z')) return (src - 'A');
        if ((src >= 'a') && (src <= 'z')) return (src - 'a' + 26);
        if ((src >= '0') && (src <= '9')) return (src - '0' + 52);
        if (src == '+') return 62;
        if (src == '/') return 63;
        if (src == '=') return 0;
        return -1;
    }

    public static String encode(String src) {
        try {
            return encode(src.getBytes());
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return "";
    }

    public static String encode(byte[] rawbyt) {
        StringBuffer sb = new StringBuffer();
        char[] temp = new char[4];
        for (int bytidx = 0; bytidx < rawbyt.length; bytidx += 3) {
            // tmp is the index of the last byte in this group, capped at 2: 0 when one byte
            // remains, 1 when two remain, 2 otherwise.
            int tmp = ((rawbyt.length - bytidx - 1) >= 2) ? 2 : (rawbyt.length - bytidx - 1);
            int val = 0;
            for (int tmpidx = 0; tmpidx <= tmp; tmpidx++) {
                int res = 0;
                // Adds 256 to negative bytes to get the unsigned value 0–255.
                if (rawbyt[bytidx + tmpidx] < 0)
                    res = rawbyt[bytidx + tmpidx] + 256;
                else
                    res = rawbyt[bytidx + tmpidx];
                val += res << (2 - tmpidx) * 8;
            }
            for (int i = 0; i < 4; i++) {
                int idx = (val >>> ((3 - i) * 6)) & 0x3f;
                if (idx >= 0 && idx <= 25)
                    temp[i] = (char) (idx + 'A');
                else if (idx >= 26 && idx <= 51)
                    temp[i] = (char) ((idx - 26) + 'a');
                else if (idx >= 52 && idx <= 61)
                    temp[i] = (char) ((idx - 52) + '0');
                else if (idx == 62)
                    temp[i] = '+';
                else if (idx == 63)
                    temp[i] = '/';
                else
                    temp[i] = '?';
            }

            // One source byte fills only the first two characters and two bytes the first three,
            // so the rest become '='; "Ma" encodes to "TWE=".
            switch (tmp) {
                case 0:
                    temp[2] = '=';
                    temp[3] = '=';
                    break;
                case 1:
                    temp[3] = '=';
                    break;
            }
            sb.append(temp);
        }
        return sb.toString();
    }
}
