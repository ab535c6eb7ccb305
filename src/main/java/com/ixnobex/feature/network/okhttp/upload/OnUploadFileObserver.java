/*
 * Callbacks for one upload: progress for each written chunk, then either the body text or the
 * failure, each followed by onCompleted.
 */
package com.ixnobex.feature.network.okhttp.upload;

import java.io.IOException;

/**
 * 上传文件进度监听器
 */

public interface OnUploadFileObserver {
    void onProgress(String fileName, long contentLength, long uploadByte);
    void onResponse(String json);
    void onFailure(IOException e);
    void onCompleted();
}
