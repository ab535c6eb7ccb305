package com.obsanor.base.util;

import com.ixnobex.library.base.utils.concurrent.ExecutorUtils;

/**
 * The app's thread helpers, on the library's ExecutorUtils: work goes to its background pool, UI
 * tasks are posted to its main-thread handler.
 */
public class ThreadManager {

    public static void runWorkThread(Runnable runnable) {
        ExecutorUtils.backRun(runnable);
    }

    /**
     * Always posts, even when called on the main thread.
     */
    public static void runUIThread(Runnable runnable) {
        ExecutorUtils.mainRun(runnable);
    }

    public static void runUIThreadDelay(Runnable runnable, long delayMillis) {
        ExecutorUtils.mainRunDelay(runnable, delayMillis);
    }

    public static void runUIThreadDelay(Runnable runnable, int delayMillis) {
        runUIThreadDelay(runnable, (long) delayMillis);
    }

    /**
     * Drops the runnable's pending runs posted through runUIThread/runUIThreadDelay.
     */
    public static void removeThread(Runnable runnable) {
        ExecutorUtils.mainHandler().removeCallbacks(runnable);
    }
}
