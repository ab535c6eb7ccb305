/*
 * Static helpers for the log sinks. `FileLogger` uses `getStackTraceString` to render a throwable,
 * and `Config.Builder` uses `getCurrentProcessName` to make a default log file name.
 */
package com.ixnobex.feature.base.publish.log;

import android.app.ActivityManager;
import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class LogUtils {

    public static String getStackTraceString(Throwable throwable){
        if(throwable == null){
            return "";
        }
        Throwable throwable2 = throwable;

        // Walks the whole cause chain; if any link is an `UnknownHostException`, the trace is
        // replaced by an empty string.
        while (throwable2 != null) {
            if(throwable2 instanceof UnknownHostException){
                return "";
            }

            throwable2 = throwable2.getCause();

        }

        // Prints the original throwable, not the last cause, so the text holds the full trace with
        // its "Caused by" sections.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }


    public static String getCurrentProcessName(Context context) {
        try{
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int pid = android.os.Process.myPid();
            String mainProcessName = context.getPackageName();
            // Finds the entry with this pid. Package "com.app" gives "main", and "com.app:push"
            // gives "push". With no match, no ':' suffix, or a null list (the resulting exception
            // is caught), it returns "unknow".
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == pid && processInfo.processName.startsWith(mainProcessName)) {
                    if(mainProcessName.equals(processInfo.processName)){
                        return "main";
                    } else {
                        String[] sp = processInfo.processName.split(":");
                        if( sp.length > 1){
                            return sp[sp.length - 1];
                        }
                    }

                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return "unknow";
    }

}
