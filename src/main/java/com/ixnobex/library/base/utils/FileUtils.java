package com.ixnobex.library.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Writes the whole stream to destFile, replacing it, and closes the stream. False on any IO
     * error.
     */
    public static boolean copyToFile(InputStream in, File destFile) {
        try (InputStream input = in; OutputStream out = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the file at srcPath to destPath, or the directory at srcPath with all its content to
     * the directory destPath, creating it as needed. False if anything failed to copy.
     */
    public static boolean copyFileOrDir(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (src.isDirectory()) {
            File dest = new File(destPath);
            dest.mkdirs();
            boolean ok = true;
            String[] names = src.list();
            if (names != null) {
                for (String name : names) {
                    ok &= copyFileOrDir(new File(src, name).getPath(), new File(dest, name).getPath());
                }
            }
            return ok;
        }
        try {
            return copyToFile(new FileInputStream(src), new File(destPath));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the file, or the directory with all its content. True if nothing is left at path.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        return file.delete() || !file.exists();
    }
}
