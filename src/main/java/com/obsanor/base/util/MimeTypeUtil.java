package com.obsanor.base.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image type detection from a file's leading bytes (its "magic number"), whatever its name says.
 */
public class MimeTypeUtil {

    /**
     * The file extension for the image format found at the start of the file: "jpg", "png",
     * "gif", "webp" or "bmp"; null for anything else.
     */
    public static String readType(String path) throws IOException {
        byte[] head = new byte[12];
        int count;
        try (InputStream in = new FileInputStream(path)) {
            count = in.read(head);
        }
        if (count >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return "jpg";
        }
        if (count >= 8 && (head[0] & 0xFF) == 0x89 && startsWith(head, 1, "PNG")) {
            return "png";
        }
        if (count >= 6 && startsWith(head, 0, "GIF8")) {
            return "gif";
        }
        if (count >= 12 && startsWith(head, 0, "RIFF") && startsWith(head, 8, "WEBP")) {
            return "webp";
        }
        if (count >= 2 && startsWith(head, 0, "BM")) {
            return "bmp";
        }
        return null;
    }

    private static boolean startsWith(byte[] bytes, int offset, String ascii) {
        for (int i = 0; i < ascii.length(); i++) {
            if (bytes[offset + i] != ascii.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
