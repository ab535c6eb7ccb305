/*
 * Reads the comment of a ZIP file, usually the app package, and caches it in
 * InstallInfoStorageUtil under one key. getZipComment() parses lazily through
 * java.util.zip.ZipFile and stores the result, so later instances take it from storage.
 * extractZipComment and getZipCommentFromBuffer are a standalone path that scans raw bytes for the
 * end of central directory record.
 */
package com.ixnobex.feature.channel.logic;

import app.helpers.CommonUtils;

import android.text.TextUtils;

import com.ixnobex.feature.channel.reader.ISPZipComment;
import com.ixnobex.feature.channel.utils.InstallInfoStorageUtil;
import com.ixnobex.library.base.log.VLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipFile;

public class ZipComment implements ISPZipComment {
    public static final String TAG = "ZipComment";

    public static final String KEY_V1_INTACT_INFO = "key_v1_intact_info";

    public String filePath = null;
    public String comment = null;

    /**
     * The cached comment is loaded under a single key, whatever filePath is given.
     */
    public ZipComment(String filePath) {
        this.filePath = filePath;
        comment = InstallInfoStorageUtil.get(KEY_V1_INTACT_INFO, "");
    }

    public static String extractZipComment(String filename) {
        String comment = null;
        try {
            File fd = new File(filename);
            int fileLength = (int) fd.length();

            try (FileInputStream stream = new FileInputStream(fd)) {
                // The record is 22 bytes plus a comment of up to 65535 bytes; only the last 8192
                // bytes are read, so a longer comment is returned cut short.
                int maxBytes = Math.min(fileLength, 8192);
                // Only the tail of the file is scanned for the end of central directory record
                byte[] buffer = new byte[maxBytes];
                stream.skip(fileLength - maxBytes);
                int readBytes = stream.read(buffer);
                if (readBytes > 0) {
                    comment = getZipCommentFromBuffer(buffer, readBytes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return comment;
    }

    /**
     * Searches backwards for the last "PK\5\6" signature, reads the little-endian comment length
     * at offset 20, and returns the bytes after the 22-byte record; returns null if none is found.
     */
    public static String getZipCommentFromBuffer(byte[] buffer, int readBytes) {
        String comment = null;
        final byte[] signature = new byte[]{'P', 'K', 5, 6};
        // Start with skipping through bytes in buffer
        int bytesLength = Math.min(buffer.length, readBytes);
        // The start is 22 bytes from the end because a record needs 22 bytes; buffers shorter than
        // that skip the loop and yield null.
        for (int i = bytesLength - 22; i >= 0; i--) {
            int j;
            boolean found = true;
            for (j = 0; j < signature.length; j++) {
                if (buffer[i + j] != signature[j]) {
                    found = false;
                    break;
                }
            }
            if (found) {
                // Bytes 0x10 and 0x01 give 16 + 1 * 256 = 272.
                int commentLength =
                        (buffer[i + 20] & 0xFF) + (buffer[i + 21] & 0xFF) * 256; // Read the zip comment length
                int remainingBytes = bytesLength - (i + 22);
                VLog.warn(TAG, "ZIP comment found at buffer position "
                        + (i + 22)
                        + " with len="
                        + commentLength
                        + ", good!");
                if (commentLength != remainingBytes) {
                    VLog.warn("ChannelParser", "WARNING! ZIP comment size mismatch: directory says len is "
                            + commentLength
                            + ", but file ends after "
                            + remainingBytes
                            + " bytes!");
                }
                // The copy is limited to the bytes actually in the buffer, so a length field
                // larger than the tail cannot overrun it.
                byte[] c = new byte[Math.min(commentLength, remainingBytes)];
                System.arraycopy(buffer, i + 22, c, 0, c.length);
                // Decoded with the platform default charset.
                comment = new String(c);
                break;
            }
        }
        if (comment == null) {
            VLog.warn(TAG, "ERROR! ZIP comment NOT found!");
        }
        return comment;
    }

    /**
     * Returns an empty string when the file cannot be opened; ZipFile.getComment() can return null
     * when the archive has no comment.
     */
    public static String zipCommentParser(String filePath) {

        String comment = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(new File(filePath));
            comment = zipFile.getComment();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        VLog.warn(TAG, CommonUtils.concatStrings("comment = ", comment));
        return comment;
    }

    @Override
    public String getZipComment() {
        // The file is parsed only while nothing usable is cached, and the result is stored even if
        // it is empty or null.
        if (!TextUtils.isEmpty(filePath) && TextUtils.isEmpty(comment)) {
            comment = zipCommentParser(filePath);
            InstallInfoStorageUtil.put(KEY_V1_INTACT_INFO, comment);
        }
        return comment;
    }


}
