/*
 * Shrinks large local images before use and answers simple file-size questions.
 * getCompressImagePath decodes an image over about 500 KB and re-encodes it as JPEG into the cache
 * image file. It returns that new path only if the file came out smaller; in every other case it
 * returns the input path unchanged. The size helpers all go through getFileSize, which reports 0
 * for anything that is not an existing regular file.
 */
package com.obsanor.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.obsanor.base.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class CompressLocalImg {

    /**
     * 对图片压缩，文件不超过500K时不压缩。
     * @param filename 压缩文件图片路径
     * @return 图片路径
     */
    public static String compress(String filename, Activity activity) {
        return getCompressImagePath(filename, activity);
    }

    /**
     * 对图片压缩，文件不超过500K时不压缩。
     * @param filename 压缩文件图片路径
     * @return 图片路径
     */
    public static String getCompressImagePath(String filename, Activity activity) {
        long fileSize = getFileSize(filename);
        // Size in KB, e.g. 614400 bytes gives 600.0; files up to 500.005 KB are returned unchanged
        // by the check below.
        float originFileSize = fileSize / 1024f;// kb
        // 如果文件不超过500K放弃压缩，否则压缩
        if (originFileSize - 500.0 <= 0.005) {
            return filename;
        }
        if (activity == null) {
            return filename;
        }
        // 解码图片
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of 4, halving the decoded bitmap's memory; it
        // has no alpha channel.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bm = BitmapFactory.decodeFile(filename, opts);
        if (bm == null) {
            return filename;
        }

        // 压缩图片
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Encodes to memory at quality 90 first; any transparency is lost, since JPEG has none.
        bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        // Any existing file at this path is deleted and recreated; if createNewFile returns false,
        // the original path is returned.
        File imageFile = FileUtil.getCacheImageFile(activity);
        try {
            if (imageFile.exists()) {
                imageFile.delete();
            }
            if (imageFile.createNewFile()) {
                FileOutputStream fos = new FileOutputStream(imageFile);
                try {
                    bos.writeTo(fos);
                } finally {
                    fos.close();
                }
                bos.close();

                String savePath = imageFile.getAbsolutePath();

                long saveFileSize = getFileSize(savePath);

                // Example: 600 KB in and 240 KB out gives a ratio of 0.4, so the cache path is
                // returned.
                float saveFileSizeKb = saveFileSize / 1024f;
                if (saveFileSizeKb / originFileSize < 1.0f) {// 图像压缩比不小于1，则返回原始图片路径
                    return savePath;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * Returns 0 for a null or empty path, a directory or a missing file; otherwise returns the
     * length in bytes.
     */
    public static long getFileSize(String fullPath) {
        if (TextUtils.isEmpty(fullPath)) {
            return 0;
        }
        File file = new File(fullPath);
        if (!file.isFile() || !file.exists()) {
            return 0;
        }
        return file.length();
    }

    public static boolean isFileEmpty(String path) {
        try {
            // A file of 0 or 1 byte counts as empty, and so does a missing file.
            return getFileSize(path) <= 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isMoreThan2M(String path) {
        try {
            // The threshold is 2 * 1024 * 1024 = 2097152 bytes; an exception counts as too large.
            return getFileSize(path) > 2 * 1024 * 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
