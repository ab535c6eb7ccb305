/*
 * Shared helpers for the config code: a main-thread Handler, an argument check, and text readers
 * and writers for assets and files. The I/O helpers log failures instead of throwing, and the
 * readers return an empty string when anything fails. The file helpers also send a file I/O
 * statistics event that carries the exception text.
 */
package com.ixnobex.feature.remoteconfig

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.ixnobex.feature.base.publish.StatisticsProxy
import com.ixnobex.feature.base.publish.log.PLog

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

import kotlin.io.readText

internal const val CONFIG_TAG = "config"
internal val mainHandler = Handler(Looper.getMainLooper())

/**
 * Throws AssertionError with message when value is null or an empty String, so code after the call
 * can use the value with !!.
 */
internal fun assertValue(value: Any?, message: String) {
    val isNull = value == null || value is Boolean && value || value is String && value.isEmpty()
    if (isNull) {
        throw AssertionError(message)
    }
}

/**
 * Reads with the platform default charset. If opening or reading fails, data stays empty, so
 * callers cannot tell an empty asset from an error.
 */
internal fun readTextFromAsset(context: Context, assetPath: String): String {
    var streamReader: InputStreamReader? = null
    var inPutStream: InputStream? = null
    var data = ""
    try {
        inPutStream = context.assets.open(assetPath)
        streamReader = InputStreamReader(inPutStream)
        data = streamReader.readText()
    } catch (e: Exception) {
        PLog.e(CONFIG_TAG, "read text from asset error！$assetPath", e)
    } finally {
        try {
            streamReader?.close()
            inPutStream?.close()
        } catch (e: Exception) {
            PLog.e(CONFIG_TAG, "close file reader error！", e)
        }
    }
    return data
}

fun readTextFromFile(file: File): String {
    var streamReader: InputStreamReader? = null
    var data = ""
    try {
        // Decodes as UTF-8, the same charset writeTextToFile uses.
        streamReader = InputStreamReader(FileInputStream(file), "UTF-8")
        data = streamReader.readText()
    } catch (e: Exception) {
        PLog.e(CONFIG_TAG, "read text from file error！${file.absoluteFile}", e)

        StatisticsProxy.getReporter(STAT_EVENT_FILE_IO_EXCEPTION)
                .put("item_type", "read_file")
                .put("reason", e.toString())
                .report()
    } finally {
        try {
            streamReader?.close()
        } catch (e: Exception) {
            PLog.e(CONFIG_TAG, "close file reader error！", e)
        }
    }
    return data
}

fun writeTextToFile(text: String, file: File) {
    var streamWriter: OutputStreamWriter? = null
    try {
        // FileOutputStream truncates an existing file, so the text replaces earlier contents;
        // buffered text reaches the file only when close runs in finally.
        streamWriter = OutputStreamWriter(FileOutputStream(file), "UTF-8")
        streamWriter.write(text)
    } catch (e: Exception) {
        PLog.e(CONFIG_TAG, "write text to file error！${file.absoluteFile}", e)

        StatisticsProxy.getReporter(STAT_EVENT_FILE_IO_EXCEPTION)
                .put("item_type", "write_file")
                .put("reason", e.toString())
                .report()
    } finally {
        try {
            streamWriter?.close()
        } catch (e: Exception) {
            PLog.e(CONFIG_TAG, "close file reader error！", e)
        }
    }
}
