/*
 * Keeps process-wide runtime settings in static fields plus a singleton that is itself a map from
 * path keys to directory strings. init stores the application context, builds the instance,
 * resolves a GameCenter base directory, creates log, cache and info folders under it and records
 * each path in the map. The static path getters read that map and return an empty string until
 * init has run.
 */
package com.obsanor.base;

import app.helpers.CommonUtils;

import android.content.Context;
import android.os.Environment;

import com.obsanor.base.util.LogUtil;

import java.io.File;
import java.util.HashMap;

public class RunTime extends HashMap<String, String> {
    public static final String TAG = "RunTime";
    public static final String ANM = "obsanor";
    public static final String MID = "obsanor";
    public static final String G_PATH_LOG = "gLog";
    public static final String G_PATH_CATCH = "gPathCatch";
    public static final String G_PATH_INFO = "info";
    public static final int TOKEN_INVALID_VALUE = 4009;
    public static final float MIN_VALUE = 0.00001f;
    public static final int LIST_SIZE_PER = 10;
    public static final String WEB_POLICY = "https://www.sample-games.example/privacy.html";
    /**
     * The constructor sets this before init builds the folders, so it decides the log folder name.
     */
    public static boolean isDebug;
    /**
     * Only init sets this, and only to true, so a later init with another build type leaves it
     * true.
     */
    public static boolean isBuildGp;

    public static final String BASE_PATH_NAME = "GameCenter";
    public static Context mAppContext;
    public static RunTime mInstance;

    public static final String BUILD_TYPE_GP = "obsanor_gp";

    public RunTime(Context ctx, boolean debug) {
        isDebug = debug;
        RunTime.mAppContext = ctx;
    }

    /**
     * Tries the app files directory first, then a private GameCenter app directory, then the
     * system data directory. It returns the chosen directory plus GameCenter with a trailing
     * separator, so "/x/files" gives "/x/files/GameCenter/".
     */
    private String getFilePath(Context context) {
        File file = context.getFilesDir();
        if (file == null) {
            file = context.getDir(BASE_PATH_NAME, Context.MODE_PRIVATE);
        }
        if (file == null) {
            file = Environment.getDataDirectory();
        }
        return CommonUtils.newBuilder(file.getAbsolutePath()).append(File.separator)
                .append(BASE_PATH_NAME).append(File.separator).toString();
    }

    public static void init(Context ctx, String buildType, boolean debug) {
        RunTime.mAppContext = ctx.getApplicationContext();
        RunTime.mInstance = new RunTime(RunTime.mAppContext, debug);
        RunTime.mInstance.initPathAndVer();
        if (BUILD_TYPE_GP.equals(buildType)) {
            isBuildGp = true;
        }
    }

    public static RunTime getInstance() {
        return mInstance;
    }

    public static String getLogPath() {
        // Returns an empty string before init; after init this key is always set.
        return mInstance == null ? "" : (String) mInstance.get(G_PATH_LOG);
    }

    public static String getPathCache() {
        return mInstance == null ? "" : (String) mInstance.get(G_PATH_CATCH);
    }

    public static String getInfoPath() {
        return mInstance == null ? "" : (String) mInstance.get(G_PATH_INFO);
    }

    private void initLogPath(String basePath) {
        String append = CommonUtils.newBuilderTwo(basePath,
                (RunTime.isDebug ? "log_app_debug" : "log_app")).append(File.separator).toString();
        File path = new File(append);
        // A failed mkdirs is only logged, and the path is stored anyway, so callers may get a
        // folder that does not exist.
        if (!path.exists() && !path.mkdirs()) {
            LogUtil.e(TAG, "initLogPath fail mk dir.");
        }
        put(G_PATH_LOG, append);
    }

    private void initPath(String basePath) {
        String glide = CommonUtils.newBuilderTwo(basePath, "cache").append(File.separator).toString();
        File glidePath = new File(glide);
        if (!glidePath.exists()) {
            // The mkdirs result is only logged, and the path is stored even if creation failed.
            LogUtil.i(TAG, CommonUtils.newBuilder("mk base path dir. result:").append(glidePath.mkdirs()).toString());
        }
        put(G_PATH_CATCH, glide);
    }

    private void initPathAndVer() {
        String path = getFilePath(mAppContext);
        initLogPath(path);
        initPath(path);
        initUserInfoPath(path);
    }

    private void initUserInfoPath(String basePath) {
        String userInfoPath = CommonUtils.newBuilderTwo(basePath, "info").append(File.separator).toString();
        File userInfoPathDir = new File(userInfoPath);
        if (!userInfoPathDir.exists() && !userInfoPathDir.mkdirs()) {
            LogUtil.e(TAG, "initUserInfoPath fail mk dir.");
        }
        put(G_PATH_INFO, userInfoPath);
    }

    public Context getAppContext() {
        return mAppContext;
    }
}
