/*
 * Uploads log batches to the server, using database LocalCache rows as a backlog. The constructor
 * runs on the background queue, where it purges rows older than three days and starts draining,
 * then it registers a connectivity receiver that restarts the drain. eventLogRequest acts as the
 * one-request-in-flight flag: it is set when a request starts and cleared in both callbacks.
 * sendFromDb sends one row at a time. On success it deletes that row and chains to the next. On
 * failure it schedules a retry 60 s later. addMultiLog sends a batch directly when it can and
 * otherwise stores it.
 */
package com.ixnobex.feature.statistics.inside;

import app.helpers.CommonUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.ixnobex.feature.base.publish.crypto.CryptoHelper;
import com.ixnobex.feature.base.publish.log.PLog;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.publish.BaseNemoRequest;
import com.ixnobex.feature.statistics.ConfigHolder;
import com.ixnobex.feature.statistics.db.LocalCache;
import com.ixnobex.feature.statistics.db.StatisticsDataBase;
import com.ixnobex.feature.statistics.request.EventLogRequest;
import com.ixnobex.feature.statistics.utils.StatisticsUtils;
import com.ixnobex.library.base.utils.NetUtils;

public class LogUploadPresenter {

    public static final String TAG = "LogUploadPresenter";

    public Context context;

    public boolean isRegister;
    /**
     * Non-null exactly while an upload is outstanding. It is volatile because the response
     * callbacks and the background queue both read and clear it.
     */
    public volatile EventLogRequest eventLogRequest = null;
    public Gson gson;
    public SharedPreferences statisticsPref;


    public LogUploadPresenter() {
        this.context = ConfigHolder.getApplicationContext();
        gson = new Gson();

        StatisticsUtils.backQueueRun(new Runnable() {
            @Override
            public void run() {
                try {
                    // 3*24*60*60*1000 = 259,200,000 ms, which still fits in an int. Rows whose
                    // time index is older than that are purged.
                    StatisticsUtils.dLog("--LogUploadPresenter-- delete history log count"
                            + StatisticsDataBase.getInstance().localCacheDao()
                            .deleteHistoryByTimeIndex(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000));
                } catch (Exception e) {
                    PLog.e(TAG, "delete history data error", e);
                }

                sendFromDb();
            }
        });

        registerReceiver();
    }

    private SharedPreferences getStatisticsPref() {
        if (null == statisticsPref) {
            statisticsPref = context.getSharedPreferences("statistics_pref", Context.MODE_PRIVATE);
        }
        return statisticsPref;
    }

    private boolean needSaveDb(LogBuffer logBuffer) {
        // Stores the batch instead of sending it while install is not OK or another request is in
        // flight, so concurrent batches wait in the database and never open a second request.
        return !ConfigHolder.Instance().isInstallOK() || null != eventLogRequest;
    }

    public void saveMultiLogAndSend(LogBuffer addLogBuffer) {
        if (null == addLogBuffer)
            return;

        StatisticsUtils.dLog("--LogUploadPresenter-- saveMultiLogAndSend");

        // The batch always goes to the database first and the drain then picks rows up from there,
        // so it is sent only when its turn comes.
        saveToDb(addLogBuffer);

        sendFromDb();

    }

    public void addMultiLog(LogBuffer addLogBuffer) {

        if (null == addLogBuffer)
            return;

        StatisticsUtils.dLog("--LogUploadPresenter-- addMultiLog");

        if (needSaveDb(addLogBuffer)) {
            saveToDb(addLogBuffer);
        } else {
            // A null cache marks the batch as not stored, which makes a failed send save it to the
            // database.
            sendToServer(addLogBuffer, null);
        }


    }

    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {

                        // Only Wi-Fi and mobile connections restart the drain; other connected
                        // types just update the recorded status.
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                                || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            StatisticsUtils.dLog("--networkReceiver-- 连接 ");
                            StatisticsUtils.backQueueRun(new Runnable() {
                                @Override
                                public void run() {
                                    sendFromDb();
                                }
                            });

                        }

                    } else {

                        StatisticsUtils.dLog("--networkReceiver-- 断开 ");

                    }
                }

                // 记录网络状态
                ConfigHolder.Instance().setNetworkStatus(NetUtils.getNetworkType(context));
            }


        }
    };

    private void registerReceiver() {

        // The flag stops a second registration of the same receiver.
        if (isRegister)
            return;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, filter);
        isRegister = true;

        StatisticsUtils.dLog("--registerReceiver--");
    }

    private void unRegisterReceiver() {
        if (!isRegister)
            return;


        context.unregisterReceiver(networkReceiver);
        isRegister = false;
        StatisticsUtils.dLog("--unRegisterReceiver--");
    }

    public Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            StatisticsUtils.dLog("--LogUploadPresenter-- resend log from db");
            sendFromDb();
        }
    };

    private void resendDelay() {

        // Removing before posting keeps at most one pending retry, so repeated failures push the
        // retry to 60 s after the latest one.
        StatisticsUtils.removeCallback(delayRunnable);

        StatisticsUtils.backQueueRunDelay(delayRunnable, 60 * 1000);

    }

    private void saveToDb(LogBuffer logBuffer) {
        StatisticsUtils.dLog("--LogUploadPresenter-- save log to db");
        LocalCache localCache = new LocalCache();
        // The time index is the batch's first-add time, which the three-day purge and the validity
        // check in sendFromDb both rely on.
        localCache.setTimeIndex(logBuffer.getLogTime());
        localCache.setDataJson(gson.toJson(logBuffer));

        try {
            StatisticsDataBase.getInstance().localCacheDao().insertOrUpdate(localCache);
        } catch (Exception e) {
            PLog.e(TAG, "insert or update error", e);
        }
    }

    private void delete(final LocalCache localCache) {
        if (null != localCache) {
            try {
                StatisticsDataBase.getInstance().localCacheDao().delete(localCache);
            } catch (Exception e) {
                PLog.e(TAG, "delete data error", e);
            }
        }

    }


    private void sendFromDb() {
        try {

            // Offline or before install is OK, rows stay stored until the network receiver or the
            // delayed retry calls again.
            if (!NetUtils.networkIsAvailable(context) || !ConfigHolder.Instance().isInstallOK())
                return;

            // A request in flight blocks a second drain; its callback restarts the drain when it
            // finishes.
            if (null != eventLogRequest)
                return;

            StatisticsUtils.dLog("--LogUploadPresenter-- sendFromDb");
            //这里只取一条出来

            LocalCache localCache = StatisticsDataBase.getInstance().localCacheDao().getFirst();

            if (null != localCache) {
                // Broken rows are deleted and the drain moves on. Each recursion removes one row,
                // so it ends at a valid row or an empty table.
                if (TextUtils.isEmpty(localCache.getDataJson()) || localCache.getTimeIndex() <= 0) {
                    delete(localCache);
                    sendFromDb();
                    return;
                }
                LogBuffer logs = gson.fromJson(localCache.getDataJson(), LogBuffer.class);

                sendToServer(logs, localCache);

            } else {

                StatisticsUtils.dLog("--LogUploadPresenter-- sendFromDb empty!");

            }

        } catch (Throwable ignore) {
        }

    }

    private void sendToServer(final LogBuffer logs, @Nullable final LocalCache fromCache) {
        StatisticsUtils.dLog(CommonUtils.newBuilder("--LogUploadPresenter-- send log to server --isFromDb=").append(null != fromCache).toString());

        // An empty batch is discarded. For a direct send fromCache is null and delete skips it.
        if (logs == null || TextUtils.isEmpty(logs.getLogData())) {
            delete(fromCache);
            sendFromDb();
            return;
        }

        eventLogRequest = EventLogRequest.newRequest(CryptoHelper.encrypt(logs.getLogData()), new BaseRequestWrapper.ResponseListener<String>() {
            @Override
            public void onResponseFailure(Exception e, Object o) {
                StatisticsUtils.dLog("--LogUploadPresenter-- send log to server \uD83D\uDE23fail");
                eventLogRequest = null;
                // Only direct sends are saved on failure; a row from the database was never
                // deleted, so it stays for the retry.
                if (null == fromCache) {
                    //第一次直接发送，就需要去缓存日志。
                    StatisticsUtils.backQueueRun(new Runnable() {
                        @Override
                        public void run() {
                            saveToDb(logs);
                        }
                    });

                }
                resendDelay();
            }

            @Override
            public void onResponseSuccess(String s, Object o, boolean b) {
                eventLogRequest = null;

                // A delivered response can still report failure by its content, and that case is
                // handled like a network failure.
                if (BaseNemoRequest.isSuccess(s)) {
                    StatisticsUtils.dLog("--LogUploadPresenter-- send log to server \uD83D\uDE0Asuccess");

                    if (null != fromCache) {
                        StatisticsUtils.backQueueRun(new Runnable() {
                            @Override
                            public void run() {
                                delete(fromCache);
                            }
                        });
                    }

                    // Success chains to the next stored row, so the backlog drains one request at
                    // a time.
                    StatisticsUtils.backQueueRun(new Runnable() {
                        @Override
                        public void run() {
                            sendFromDb();
                        }
                    });


                } else {
                    StatisticsUtils.dLog("--LogUploadPresenter-- send log to server \uD83D\uDE41fail =" + s);
                    if (null == fromCache) {
                        StatisticsUtils.backQueueRun(new Runnable() {
                            @Override
                            public void run() {
                                saveToDb(logs);
                            }
                        });
                    }
                    resendDelay();
                }
            }
        });
        eventLogRequest.sendRequest();


    }
}
