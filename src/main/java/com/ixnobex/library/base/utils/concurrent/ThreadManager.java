package com.ixnobex.library.base.utils.concurrent;

import com.ixnobex.library.base.CommonEnv;

/**
 * Runs work on the main thread or in the background, on ExecutorUtils' handlers and pool.
 */
public class ThreadManager {

    /**
     * Thread type for post/postDelayed: the main (UI) thread. Any other type runs on the serial
     * background thread.
     */
    private static final int THREAD_UI = 2;

    /**
     * Runs the task on the background pool.
     */
    public static void execute(Runnable runnable) {
        ExecutorUtils.backRun(runnable);
    }

    public static void post(int threadType, Runnable runnable) {
        if (threadType == THREAD_UI) {
            ExecutorUtils.mainHandler().post(runnable);
        } else {
            ExecutorUtils.backHandler().post(runnable);
        }
    }

    public static void postDelayed(int threadType, Runnable runnable, long delayMillis) {
        if (threadType == THREAD_UI) {
            ExecutorUtils.mainHandler().postDelayed(runnable, delayMillis);
        } else {
            ExecutorUtils.backHandler().postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Runs at once when called on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (CommonEnv.isMainThread()) {
            runnable.run();
        } else {
            ExecutorUtils.mainHandler().post(runnable);
        }
    }
}
