package com.ixnobex.feature.feedback.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.FileOutputStream
import java.io.IOException

object ImageCompress {

    private const val MAX_SIDE = 1280
    private const val QUALITY = 80

    /**
     * Decodes the image at srcPath scaled down by powers of two until its longer side is at most
     * MAX_SIDE, and writes it as a JPEG to targetPath. Returns targetPath, or "" when the image
     * can't be decoded or written.
     */
    fun compressImage(srcPath: String, targetPath: String): String {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(srcPath, options)
        var sampleSize = 1
        while (maxOf(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        val bitmap = BitmapFactory.decodeFile(srcPath, options) ?: return ""
        return try {
            val written = FileOutputStream(targetPath).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
            if (written) targetPath else ""
        } catch (e: IOException) {
            ""
        } finally {
            bitmap.recycle()
        }
    }
}
