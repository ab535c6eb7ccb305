package com.ixnobex.feature.feedback.utils

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipUtils {

    /**
     * Writes a zip at zipFilePath holding the folder srcFilePath with everything under it, entries
     * named from the folder's own name down ("log/", "log/a.txt"), so an empty folder still gives a
     * valid zip. Throws on IO errors.
     */
    fun ZipFolder(srcFilePath: String, zipFilePath: String) {
        val src = File(srcFilePath).absoluteFile
        ZipOutputStream(FileOutputStream(zipFilePath)).use { zip ->
            src.walkTopDown().forEach { file ->
                val name = file.relativeTo(src.parentFile).path
                if (file.isDirectory) {
                    zip.putNextEntry(ZipEntry("$name/"))
                } else {
                    zip.putNextEntry(ZipEntry(name))
                    file.inputStream().use { it.copyTo(zip) }
                }
                zip.closeEntry()
            }
        }
    }
}
