/*
 * Sends analytics events. Each sendAction schedules a task through ThreadManager.runWorkThread
 * that gets a reporter for the event name from ReportHelper, adds the common network parameters,
 * puts the caller's pairs and calls report. The caller returns before anything is sent, and errors
 * are thrown inside that task.
 */
package com.obsanor.report;

import android.annotation.SuppressLint;

import com.ixnobex.feature.base.host.ILogReporter;
import com.obsanor.base.util.ThreadManager;
import com.obsanor.network.net.NetCommonParamUtil;
import com.obsanor.report.stat.ReportHelper;

import java.util.Map;

public class LogReport {

  /**
   * The instance is created when SingletonHolder is first initialized, normally by this call.
   */
  public static LogReport getInstance() {
    return SingletonHolder.instance;
  }

  public static class SingletonHolder {

    @SuppressLint("StaticFieldLeak")
    public static LogReport instance = new LogReport();
  }

  /**
   * Map values that are null go out as empty strings; a null map throws inside the task.
   */
  public void sendAction(final String key, final Map<String, String> params) {

    ThreadManager.runWorkThread(() -> {
      ILogReporter reportBuilder = ReportHelper.getReporter(key);
      NetCommonParamUtil.addParamForReport(reportBuilder);
      if (!params.isEmpty()) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
          reportBuilder.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
      }
      reportBuilder.report();
    });

  }

  /**
   * @param params 键值交替排列，键和值都取 toString
   */
  public void sendAction(final String key, final Object... params) {

    ThreadManager.runWorkThread(() -> {
      ILogReporter reportBuilder = ReportHelper.getReporter(key);
      NetCommonParamUtil.addParamForReport(reportBuilder);
      int size = params.length;
      // Reads params as pairs: ("type", "me", "time", 5L) puts type=me and time=5. The count must
      // be even, or params[i + 1] reads past the end, and a null key throws on toString.
      for (int i = 0; i < size; i += 2) {
        Object value = params[i + 1];
        reportBuilder.put(params[i].toString(),
            value == null ? "" : value.toString());
      }
      reportBuilder.report();
    });

  }

  /**
   * Builds the pairs the same way as the overload above; only the final send differs, and isStat
   * true calls report(1) instead of report().
   */
  public void sendAction(final String key, final boolean isStat, final Object... params) {

    ThreadManager.runWorkThread(() -> {
      ILogReporter reportBuilder = ReportHelper.getReporter(key);
      NetCommonParamUtil.addParamForReport(reportBuilder);
      int size = params.length;
      for (int i = 0; i < size; i += 2) {
        Object value = params[i + 1];
        reportBuilder.put(params[i].toString(),
            value == null ? "" : value.toString());
      }
      if (isStat) {
        reportBuilder.report(1);
      } else {
        reportBuilder.report();
      }

    });

  }

}
