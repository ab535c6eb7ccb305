/*
 * Reads a file's bytes and returns them Base64-encoded, or null for an empty path or any read
 * error.
 */
package com.obsanor.login.util;

import android.text.TextUtils;

import com.obsanor.base.util.FileUtil;
import com.obsanor.network.util.Base64Util;

import java.io.FileInputStream;

public class ImageToBase64Util {

    public static String imageToBase64(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }

        String result = null;
        FileInputStream inputStream= null;
        try {
            inputStream = new FileInputStream(imagePath);
            // The buffer is sized from available() and filled by a single read call; the stream is
            // closed in finally even when opening fails.
            int size = inputStream.available();
            byte[] b = new byte[size];
            inputStream.read(b);
            result = Base64Util.encode(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(inputStream);
        }

        return result;
    }
}
