package com.obsanor.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ixnobex.library.base.utils.FileUtils;
import com.obsanor.base.BasicFileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

/**
 * The app's file helpers: cache and share files, sizes, deletion (through the library's
 * FileUtils), real paths of content Uris, partial MD5.
 */
public class FileUtil {

    /**
     * Closes each non-null stream, ignoring errors.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Deletes the file, or the directory with everything in it.
     */
    public static void deleteFile(File file) {
        FileUtils.deleteFile(file.getPath());
    }

    /**
     * Like deleteFile, but a null file is skipped and errors are only logged.
     */
    public static void deleteFileSafe(File file) {
        try {
            if (file != null) {
                FileUtils.deleteFile(file.getPath());
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Deletes the directory with everything in it; a null directory is skipped.
     */
    public static void deleteDir(File dir) {
        if (dir != null) {
            FileUtils.deleteFile(dir.getPath());
        }
    }

    /**
     * Total size in bytes of the file, or of all files under the directory; 0 for an empty path
     * or nothing there.
     */
    public static long calculateCacheSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * A new image file (not yet created) in the "image" folder of the external cache, or of the
     * internal cache when external storage is unavailable. Each call gives a new name, so other
     * apps (camera, crop) can write to it.
     */
    public static File getCacheImageFile(Context context) {
        File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(cacheDir, "image");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * The file with this name in the "share" folder of the internal cache, the folder that
     * BasicFileProvider hands to other apps.
     */
    public static File getShareFile(Context context, String name) {
        File dir = new File(context.getCacheDir(), "share");
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * A Uri other apps can open: a BasicFileProvider content Uri from Android N on, a file Uri
     * before.
     */
    public static Uri uriFromFile(Context context, File file) {
        return BasicFileProvider.Companion.getUriForFile(context, file);
    }

    /**
     * The file system path behind a Uri: the path itself for file Uris, the MediaStore DATA column
     * for content Uris; null when the provider has none.
     */
    public static String fetchFileRealPath(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, AndroidUtil.MEDIA_DATA_COLUMN, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Lower-case hex MD5 of byteCount bytes of the file from offset start (fewer when the file
     * ends first); null when the file can't be read.
     */
    public static String getFileMD5String(File file, long start, long byteCount) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            raf.seek(start);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            long remaining = byteCount;
            int read;
            while (remaining > 0 && (read = raf.read(buffer, 0, (int) Math.min(buffer.length, remaining))) != -1) {
                digest.update(buffer, 0, read);
                remaining -= read;
            }
            return Md5Tool.bufferToHex(digest.digest());
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        } finally {
            closeQuietly(raf);
        }
    }
}
