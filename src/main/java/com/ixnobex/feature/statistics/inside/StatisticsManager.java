/*
 * Collects log maps into a buffer and passes full or urgent batches to the upload presenter,
 * sending the rest when a timer fires or on flush. putLog sends a copy of each log to the
 * configured callback on the main thread, then queues uploadLog through StatisticsUtils'
 * background helpers. uploadLog, the timer task and flushLog all read and replace the shared
 * curLogBuffer, and uploadLog and the timer task also share reportRunnable. One instance is built
 * on first getInstance call, and its constructor registers the monitor service.
 */
package com.ixnobex.feature.statistics.inside;

import com.ixnobex.feature.statistics.ConfigHolder;
import com.ixnobex.feature.statistics.utils.StatisticsUtils;
import com.ixnobex.library.base.utils.concurrent.ExecutorUtils;

import java.util.HashMap;
import java.util.Map;

public class StatisticsManager {

    public Runnable reportRunnable;
    public LogBuffer curLogBuffer;
    public LogUploadPresenter logUploadPresenter;
    public MonitorService monitorService;


    /**
     * The holder defers building the instance until getInstance first reads the field, and JVM
     * class initialization runs that construction once.
     */
    public static class InnerClass{
         public static final StatisticsManager STATISTICS_MANAGER = new StatisticsManager();
    }

    public static StatisticsManager getInstance(){
        return InnerClass.STATISTICS_MANAGER;
    }

    public StatisticsManager() {
        logUploadPresenter = new LogUploadPresenter(); // 上传log
        monitorService = new MonitorService(ConfigHolder.getApplicationContext());
        monitorService.register();
    }

    /**
     * 上报log到服务器。主要分为两个分支：
     *      1.累积log，到达时间小间隔或者最大log数限制后上报服务器；
     *      2.立刻log，作为事务，不受小时间间隔和log数限制影响
     */
    private void uploadLog(Map<String, String> logMap,  int logPriority) {

        // The buffer is set back to null after each hand-off, so the next log starts a fresh
        // buffer.
        if(curLogBuffer == null){
            curLogBuffer = new LogBuffer();
        }

        curLogBuffer.add(logMap);

        // A positive priority sends at once through saveMultiLogAndSend, while a full buffer at
        // priority 0 goes to addMultiLog; a buffer that is neither waits for the timer.
        if(curLogBuffer.isWillSend() || logPriority > 0){ //立刻上报
            if(logPriority > 0){
                logUploadPresenter.saveMultiLogAndSend(curLogBuffer);
            }else {
                logUploadPresenter.addMultiLog(curLogBuffer);
            }
            curLogBuffer = null;
        }else{
            // Only one timer is pending at a time; it clears its own reference first so the next
            // buffered log can schedule another, and it does nothing if the buffer was already
            // handed off.
            if(reportRunnable == null){
                reportRunnable = new Runnable() {
                    @Override
                    public void run() {
                        reportRunnable = null;
                        if (curLogBuffer == null || curLogBuffer.getLogMaps() == null || curLogBuffer.getLogMaps().isEmpty()) {
                            return;
                        }
                        logUploadPresenter.addMultiLog(curLogBuffer);
                        curLogBuffer = null;
                    }
                };
                // The delay is the configured reportInterval, which LogConfig.Builder defaults to
                // 3000.
                StatisticsUtils.backQueueRunDelay(reportRunnable, ConfigHolder.getConfig().getReportInterval());
            }
        }

    }


    /**
     * Any pending timer is not cancelled; when it later runs it finds the buffer null and returns.
     */
    public synchronized void flushLog() {

        StatisticsUtils.backQueueRun(new Runnable() {
            @Override
            public void run() {
                if (curLogBuffer == null || curLogBuffer.getLogMaps() == null || curLogBuffer.getLogMaps().isEmpty()) {
                    return;
                }
                logUploadPresenter.addMultiLog(curLogBuffer);
                curLogBuffer = null;
            }
        });

    }


    /**
     * For {action: click, id: 5} the callback gets ("click", {id: 5}) from a copy, while the
     * buffered map keeps both keys.
     */
    public synchronized void putLog(final HashMap<String, String> logMap,  final int logPriority) {
        if (ConfigHolder.getConfig().getCallback() != null) {
            ExecutorUtils.mainRun(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> logMapTemp = new HashMap<>(logMap);
                    String action = logMapTemp.get("action");
                    logMapTemp.remove("action");
                    ConfigHolder.getConfig().getCallback().onLogReport(action, logMapTemp);
                }
            });
        }
        StatisticsUtils.backQueueRun(new Runnable() {
            @Override
            public void run() {
                uploadLog(logMap, logPriority);
            }
        });
    }

}
