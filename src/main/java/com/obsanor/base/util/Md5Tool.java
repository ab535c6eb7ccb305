/*
 * Computes MD5 digests as lowercase hex strings. Files go through one shared MessageDigest created
 * when the class loads, and byte arrays through a fresh instance on each call. A file is mapped
 * read-only, the mapping is fed to the shared digest under its lock, and the result is converted
 * by bufferToHex.
 */
package com.obsanor.base.util;

import com.ixnobex.library.base.utils.HexTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Tool {

    /**
     * Stays null if MD5 is unavailable, and then getFileMD5String returns null.
     */
    public static MessageDigest digest;

    static
    {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static String bufferToHex(byte bytes[])
    {
        if (bytes == null) {
            return null;
        }
        return bufferToHex(bytes, 0, bytes.length);
    }

    /**
     * Hex-encodes n bytes starting at offset m, two lowercase digits per byte. Byte 0x0A becomes
     * "0a" after padding, and n equal to 0 gives "".
     */
    public static String bufferToHex(byte bytes[], int m, int n)
    {
        if (bytes == null || m < 0 || n <0) {
            return null;
        }
        StringBuilder stringbuffer = new StringBuilder(2 * n);
        int k = m + n;
        for (int l = m; l < k; l++)
        {
            String s;
            s = Integer.toHexString(bytes[l] & 0xFF);
            if (s.length() == 1) { // 长度1不足需要补0
                s = "0" + s;
            }
            stringbuffer.append(s);
        }

        return stringbuffer.toString();
    }

    public static String getFileMD5String(File file) throws IOException {
        String result = null;
        // A null or missing file yields null instead of throwing.
        if (file != null && file.exists()) {
            FileInputStream in = new FileInputStream(file);
            FileChannel ch = in.getChannel();
            try {
                MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());

                if (digest != null) {
                    // All callers share one digest, so update and digest must run under one lock.
                    // digest() also resets it for the next file.
                    synchronized (digest) {
                        digest.update(byteBuffer);
                        result = bufferToHex(digest.digest());
                    }
                }
            } finally {
                ch.close();
                in.close();
            }
        }
        return result;
    }

    /**
     * 计算文件的Md5的值 返回16进制字符串。
     */
    public static String getFileMd5String(String path) throws IOException {
        if(path == null || path.length() == 0)
            return null;
        File file = new File(path);
        return getFileMD5String(file);
    }


    public static byte[] getMd5(byte[] src)
    {
        byte[] result = null;
        try {
            result = MessageDigest.getInstance("MD5").digest(src);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getMd5String(byte[] src)
    {
        return HexTool.bytesToHex(getMd5(src));
    }
}
