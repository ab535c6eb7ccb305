/*
 * Checks off the calling thread whether a byte range of a file has an expected MD5. start() hashes
 * inside ThreadManager.execute, then hands the boolean to the callback through ThreadManager.post.
 */
package com.obsanor.base.util;

import android.text.TextUtils;

import com.ixnobex.library.base.utils.concurrent.ThreadManager;

import java.io.File;

public class MD5Verifier {
    public File apkFile;
    public String md5;
    public long start;
    public long byteCount;
    public Md5CheckCallback checkCallback;

    public MD5Verifier(File apkFile, String md5, long start, long byteCount, Md5CheckCallback checkCallback) {
        this.apkFile = apkFile;
        this.md5 = md5;
        this.start = start;
        this.byteCount = byteCount;
        this.checkCallback = checkCallback;
    }

    public void start() {
        ThreadManager.execute(() -> {
            final boolean result;
            // An empty expected hash or a missing file gives false without reading the file.
            if (TextUtils.isEmpty(md5)) {
                result = false;
            } else if (apkFile == null || !apkFile.exists()) {
                result = false;
            } else {
                // These clamps write back to the fields, so a second start() reuses the adjusted
                // range. A byteCount of 0 or less means the whole file length.
                if (start < 0) {
                    start = 0;
                }
                if (byteCount <= 0) {
                    byteCount = apkFile.length();
                }
                String fileMD5 = FileUtil.getFileMD5String(apkFile, start, byteCount);
                // Case is ignored, so uppercase and lowercase hex digests match.
                result = md5.equalsIgnoreCase(fileMD5);
            }
            // deliver the result on thread type 2
            ThreadManager.post(2, () -> {
                // checkCallback is read when the posted task runs, not when start() was called.
                if (checkCallback != null) {
                    checkCallback.onChecked(result);
                }
            });
        });
    }


    public interface Md5CheckCallback {
        void onChecked(boolean result);
    }
}
