/*
 * Drives picking an image from the camera or the gallery for a host Activity, which must forward
 * its onActivityResult to this helper. show() launches either a camera capture into a fresh cache
 * file or a gallery pick, and onActivityResult then routes the result by request code. Camera and
 * gallery results go to PicChoiceListener.onGetPic as a Uri. The crop result goes through
 * setResultFile, which compresses the file on a worker thread and calls complete with the path on
 * the UI thread. Between launch and result, state lives in fields, chiefly currentPhotoFile, type
 * and isForAvatar, so one instance handles one pick at a time.
 */
package com.obsanor.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obsanor.base.util.AndroidUtil;
import com.obsanor.base.util.FileUtil;
import com.obsanor.base.util.LogUtil;
import com.obsanor.base.util.ThreadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片拍照/相册选取辅助类
 */
public class PicChoiceHelper {
    /**
     * Values accepted by show(); type also records which source the latest result came from and is
     * passed back in complete.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_GALLERY = 2;
    /**
     * Package names pinned on outgoing intents when installed; galleries are tried in the order
     * GALLERY, SYSTEM_GALLERY, GOOGLE_GALLERY.
     */
    public static final String CAMERA = "com.android.camera";
    public static final String SYSTEM_GALLERY = "com.android.gallery3d";
    public static final String GALLERY = "com.miui.gallery";
    /**
     * Request codes matched in onActivityResult; the host must not use the same codes for its own
     * requests, or those results would be routed here.
     */
    public final int RESULT_REQUEST_CAPTURE = 1004;
    public final int RESULT_REQUEST_ALBUM = 1005;
    public final int RESULT_REQUEST_PHOTO_CROP = 1006;
    public Activity mActivity;
    public PicChoiceListener mChoiceListener;
    /**
     * File the camera writes into, or the file handed on to the listener; it is set before each
     * launch so the result handler knows what to read.
     */
    public File currentPhotoFile;
    /**
     * Read only when the crop request returns, where it becomes currentPhotoFile if it is not
     * null.
     */
    public File cachePhotoFile;
    /**
     * Chooses the crop aspect in startActionCrop: 1:1 for avatars, otherwise 3:2 on most devices.
     */
    public boolean isForAvatar = false;
    public int type;
    /**
     * Set by copyAndClose on an IO failure and reset to false before each copy, so an earlier
     * failure does not carry over.
     */
    private volatile boolean copyFailed;

    public PicChoiceHelper(Activity activity) {
        mActivity = activity;
    }

    public void setChoiceListener(PicChoiceListener listener) {
        mChoiceListener = listener;
    }

    public static final String GOOGLE_GALLERY = "com.google.android.apps.photos";

    /**
     * 选择图片的类型
     *
     * @param type        在此选择{@link #TYPE_CAMERA}和{@link #TYPE_GALLERY}
     * @param isForAvatar 是否用于头像
     */
    public void show(int type, boolean isForAvatar) {
        // Nothing happens for a missing or finishing activity, or for a type other than the two
        // constants, so the listener gets no callback.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        this.isForAvatar = isForAvatar;
        if (type == TYPE_CAMERA) {
            camera();
        } else if (type == TYPE_GALLERY) {
            photo();
        }
    }

    private void photo() {
        //直接使用系统相册
        startActionAlbum(mActivity);
    }

    private void camera() {
        if (mActivity == null) {
            return;
        }
        // The file is remembered before launching, since the capture result carries no path and
        // cropImageToFit reads currentPhotoFile.
        final File photoFile = FileUtil.getCacheImageFile(mActivity);
        currentPhotoFile = photoFile;
        try {
            startActionCapture(mActivity, photoFile);
        } catch (Exception e) {
            LogUtil.e(e);
            // Launch errors are logged and sent to crash reporting; no listener callback follows.
            BugReport.report(e);
        }
    }

    private void setResultFile(final File file) {
        if (mChoiceListener == null) {
            return;
        }
        // A null file is reported at once, on the calling thread, as complete(null, type).
        if (file == null) {
            mChoiceListener.complete(null, type);
            return;
        }
        // Compression reads and may rewrite the image, so it runs off the UI thread and only the
        // callback is posted back.
        ThreadManager.runWorkThread(new Runnable() {
            @Override
            public void run() {
                if (file == null || mActivity == null) {
                    return;
                }
                // compress returns the original path for files up to about 500 KB or when
                // re-encoding does not shrink them.
                String path = CompressLocalImg.compress(file.getAbsolutePath(), mActivity);
                ThreadManager.runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty path produces no callback at all.
                        if(mChoiceListener != null && !TextUtils.isEmpty(path)){
                            mChoiceListener.complete(path, type);
                        }
                    }
                });
            }
        });
    }

    /**
     * 从相册返回的图片拷贝个副本来处理。
     */
    private void fixGooglePhoto(Intent intent) {
        // A missing activity, intent or data Uri is reported as complete(null, type).
        if (mActivity == null || intent == null) {
            setResultFile(null);
            return;
        }
        if (intent.getData() == null) {
            setResultFile(null);
            return;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // The picked content is copied to a local cache file so that later steps work with a
            // plain file path.
            final File cacheFile = FileUtil.getCacheImageFile(mActivity);
            cacheFile.createNewFile();
            inputStream = mActivity.getContentResolver().openInputStream(intent.getData());
            outputStream = new FileOutputStream(cacheFile);
            final InputStream getInputStream = inputStream;
            final OutputStream getOutputStream = outputStream;
            ThreadManager.runWorkThread(new Runnable() {
                @Override
                public void run() {
                    copyFailed = false;
                    copyAndClose(getInputStream, getOutputStream);
                    // A failed copy deletes the partial file, so setTempFile finds no file and
                    // reports null.
                    if (copyFailed) {
                        cacheFile.delete();
                    }
                    setTempFile(cacheFile);
                }
            });
            // Ownership of both streams has passed to the worker task; nulling them keeps the
            // finally block from closing them while the copy runs. If anything above threw first,
            // they are still set and get closed there.
            inputStream = null;
            outputStream = null;
        } catch (Exception e) {
            e.printStackTrace();
            setResultFile(null);
        } finally {
            FileUtil.closeQuietly(outputStream, inputStream);
        }
    }

    /**
     * Copies in 1 KB chunks until the end of the stream and closes both streams even on failure.
     * IO errors are logged and recorded in copyFailed.
     */
    private void copyAndClose(InputStream inputStream, OutputStream outputStream) {
        // With a null stream, nothing is copied or closed and copyFailed stays false.
        if (inputStream == null || outputStream == null) {
            return;
        }
        try {
            int byteRead = -1;
            byte[] buffer = new byte[1024];
            while ((byteRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, byteRead);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            copyFailed = true;
        } catch (IOException e) {
            e.printStackTrace();
            copyFailed = true;
        } finally {
            FileUtil.closeQuietly(outputStream, inputStream);
        }
    }

    /**
     * 把当前图片交给监听方处理.
     */
    private void cropImageToFit() {
        // If currentPhotoFile is null, Uri.fromFile throws; the exception is only printed and the
        // listener gets no call.
        try {
            if (mChoiceListener != null) {
                mChoiceListener.onGetPic(Uri.fromFile(currentPhotoFile));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAlbumPic(Intent data) {
        // A null intent gives no callback; a null data Uri is passed on to onGetPic as is, and
        // type is not updated here.
        if (data == null || mActivity == null) {
            return;
        }
        Uri uri = data.getData();
        if (mChoiceListener != null) {
            mChoiceListener.onGetPic(uri);
        }
    }

    private void setTempFile(final File file) {
        ThreadManager.runUIThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread; a missing, deleted or non-regular file is reported as
                // complete(null, type).
                if (mActivity != null && file != null && file.exists() && file.isFile()) {
                    Uri uri = Uri.fromFile(file);
                    String fetchFilePath = uri.toString();
                    if (fetchFilePath.contains("file://")) {
                        fetchFilePath = fetchFilePath.replace("file://", "");
                    } else if (fetchFilePath.contains("content://")) {
                        fetchFilePath = FileUtil.fetchFileRealPath(mActivity, uri);
                    }
                    // Marks the result as a gallery pick before handing it over through
                    // cropImageToFit.
                    type = TYPE_GALLERY;
                    currentPhotoFile = new File(fetchFilePath);
                    cropImageToFit();
                } else {
                    setResultFile(null);
                }
            }
        });

    }

    private void handleCropPic() {
        // Only an existing regular file goes on to compression; anything else becomes
        // complete(null, type).
        if (currentPhotoFile == null || !currentPhotoFile.exists() || !currentPhotoFile.isFile()) {
            setResultFile(null);
            return;
        }
        setResultFile(currentPhotoFile);
    }

    private File startActionCrop(Activity mActivity, Uri uri, int requestCode, int outputX, int outputY) {
        if (mActivity == null || uri == null) {
            return null;
        }
        // Fresh cache file that the crop app writes into through EXTRA_OUTPUT. It is returned so
        // the caller can read it once the crop result arrives, and it is returned even when no
        // crop app could be started.
        File file = FileUtil.getCacheImageFile(mActivity);
        Uri imageUri = Uri.fromFile(new File(file.getPath()));
        // The incoming Uri is resolved to a real path and wrapped again with uriFromFile, so the
        // crop app gets a Uri it can open with the read grant below.
        String filePath = FileUtil.fetchFileRealPath(mActivity, uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri sourceUri = FileUtil.uriFromFile(mActivity, new File(filePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //不启用人脸识别
            intent.putExtra("noFaceDetection", true);
        }
        intent.setDataAndType(sourceUri, "image/*");
        // The first installed of three gallery packages is pinned; with none installed, any app
        // handling the crop action may answer.
        if (AndroidUtil.checkApkExist(mActivity, GALLERY)) {
            intent.setPackage(GALLERY);
        } else if (AndroidUtil.checkApkExist(mActivity, SYSTEM_GALLERY)) {
            intent.setPackage(SYSTEM_GALLERY);
        } else if (AndroidUtil.checkApkExist(mActivity, GOOGLE_GALLERY)) {
            intent.setPackage(GOOGLE_GALLERY);
        }
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        if (Build.MANUFACTURER.equals("HUAWEI")) {
            // Devices whose manufacturer equals the checked string get their own aspect values;
            // elsewhere avatars are cropped 1:1 and other images 3:2.
            int maxWidth = 29994;
            int maxHeight = 19998;
            if (isForAvatar) {
                intent.putExtra("aspectX", 9996);
                intent.putExtra("aspectY", 9999);
            } else {
                intent.putExtra("aspectX", maxWidth);
                intent.putExtra("aspectY", maxHeight);
            }
        } else {
            if (isForAvatar) {
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
            } else {
                intent.putExtra("aspectX", 3);
                intent.putExtra("aspectY", 2);
            }
        }

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);

        // With return-data false, the cropped image comes back only in the EXTRA_OUTPUT file,
        // written as PNG, not as a bitmap in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // start the activity - we handle returning in onActivityResult
        try {
            // If no app handles the intent, the error is only printed and no result will arrive.
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return file;
    }

    private void startActionCapture(Activity mActivity, File file) {
        if (mActivity == null || file == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Read and write grants let the camera app write into the provider Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The camera writes to the file through the Uri from uriFromFile (a FileProvider Uri from
        // Android N on).
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.uriFromFile(mActivity, file));
        // The camera package is pinned only if it is installed; otherwise any capture app may
        // handle the intent.
        if (AndroidUtil.checkApkExist(mActivity, CAMERA)) {
            intent.setPackage(CAMERA);  //指定相机包名
        }
        try {
            mActivity.startActivityForResult(intent, RESULT_REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void startActionAlbum(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (AndroidUtil.checkApkExist(activity, GALLERY)) {
            intent.setPackage(GALLERY);
        } else if (AndroidUtil.checkApkExist(activity, SYSTEM_GALLERY)) {
            intent.setPackage(SYSTEM_GALLERY);
        } else if (AndroidUtil.checkApkExist(activity, GOOGLE_GALLERY)) {
            intent.setPackage(GOOGLE_GALLERY);
        }
        try {
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, RESULT_REQUEST_ALBUM);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent pickIntent = new Intent();
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pickIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(pickIntent, RESULT_REQUEST_ALBUM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the listener gets no callback for them.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_REQUEST_CAPTURE:
                    // Camera results carry no data; the image is in the currentPhotoFile set by
                    // camera().
                    type = TYPE_CAMERA;
                    cropImageToFit();
                    break;
                case RESULT_REQUEST_ALBUM:
                    handleAlbumPic(data);
                    break;
                case RESULT_REQUEST_PHOTO_CROP:
                    // Handled only when cachePhotoFile was set; the crop output then goes through
                    // compression to complete.
                    if (cachePhotoFile != null) {
                        currentPhotoFile = cachePhotoFile;
                        handleCropPic();
                    }
                    break;
            }
        }
    }

    /**
     * onGetPic gets a file Uri after a camera capture or gallery copy, or the picked content Uri
     * after a gallery pick. complete gets the compressed or original path together with type, or
     * null when no file is available.
     */
    public interface PicChoiceListener {
        void onGetPic(Uri croppedPicFileUri);

        void complete(String path, int type);
    }
}
