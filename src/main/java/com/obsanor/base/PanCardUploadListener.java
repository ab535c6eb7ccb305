package com.obsanor.base;

/**
 * 上传监听器
 */
public interface PanCardUploadListener {
    /**
     * Error code value -1, visible to every implementer and caller through the interface.
     */
    int CODE_ERROR = -1;

    /**
     * 上传成功
     * @param type 上传类型
     */
    void onSuccess(int type);

    /**
     * 上传失败
     * @param type 上传类型
     */
    void onFail(int type, String error);
}
