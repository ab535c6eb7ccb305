package com.ixnobex.library.base.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends timestamped lines to a file in the log directory. One file is open at a time; writes
 * are buffered until flush.
 */
public class LogToFile {

    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private static String sLogPath;
    private static String sFileName;
    private static Writer sWriter;

    /**
     * Sets the directory later writes go to; the open file, if any, is closed.
     */
    public static synchronized void setLogPath(String logPath) {
        close();
        sLogPath = logPath;
    }

    /**
     * Appends "time content" as one line to fileName in the log directory, creating both as
     * needed. With flush, the line reaches the file at once.
     */
    public static synchronized void writeLogToFile(String fileName, String content, boolean flush, long time) throws IOException {
        if (sWriter == null || !fileName.equals(sFileName)) {
            close();
            File dir = new File(sLogPath);
            dir.mkdirs();
            sWriter = new BufferedWriter(new FileWriter(new File(dir, fileName), true));
            sFileName = fileName;
        }
        sWriter.write(TIME_FORMAT.format(new Date(time)) + " " + content + "\n");
        if (flush) {
            sWriter.flush();
        }
    }

    public static synchronized void flush() {
        if (sWriter != null) {
            try {
                sWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void close() {
        if (sWriter != null) {
            try {
                sWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            sWriter = null;
            sFileName = null;
        }
    }
}
