/*
 * Forwards handled errors to the Bugly crash reporter; the String overload first wraps its message
 * in a new Throwable.
 */
package com.obsanor.base;

import com.tencent.bugly.crashreport.CrashReport;

public class BugReport {

    public static void report(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    public static void report(String msg) {
        Throwable throwable = new Throwable(msg);
        CrashReport.postCatchedException(throwable);
    }
}
