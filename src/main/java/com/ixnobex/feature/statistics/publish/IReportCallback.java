/*
 * Receives each reported log's action name and its remaining fields.
 */
package com.ixnobex.feature.statistics.publish;

import java.util.HashMap;

/**
 * 日志上报回调
 *
 */
public interface IReportCallback {

    void onLogReport(String action, HashMap<String, String> logMap);

}
