/*
 * Measures how long the app stays in the foreground by counting started activities, and flushes
 * pending logs under memory pressure. A session starts when the count goes from zero to one. When
 * the count drops back to zero, an "on_time" event with the elapsed seconds is reported at
 * priority 1. register must be called for any of these callbacks to arrive. It hooks component
 * callbacks on the context and activity callbacks on the Application.
 */
package com.ixnobex.feature.statistics.inside;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

public class MonitorService implements ComponentCallbacks2, Application.ActivityLifecycleCallbacks {


    public static final String ACTION_ON_TIME = "on_time";

    public long activeTime = 0;
    public int activityCounter = 0;
    public Context context;

    public MonitorService(Context context) {
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {
        // Covers RUNNING_LOW and every higher trim level, including UI_HIDDEN when the app goes to
        // the background.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            StatisticsManager.getInstance().flushLog();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCounter++;
        // Only the zero-to-one step resets the start time. Because the next activity starts before
        // the previous one stops, moving between screens keeps one session.
        if (activityCounter == 1) {
            activeTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Ignores a stop with no counted start, such as one for an activity started before
        // register, so the counter never goes negative.
        if (activityCounter == 0) {
            return;
        }
        activityCounter--;
        if (activityCounter == 0) {

            long time = System.currentTimeMillis() - activeTime;
            if (time > 0) {
                // The seconds are truncated: 95,400 ms is reported as "95", and a session under
                // one second is still reported as "0".
                new LogReporter(ACTION_ON_TIME)
                        .put(ACTION_ON_TIME, String.valueOf(time / 1000L))
                        .setPriority(1)
                        .report();
            } else {
                // A non-positive elapsed time, for example after a clock change, reports nothing
                // and only flushes.
                StatisticsManager.getInstance().flushLog();
            }

            activeTime = 0;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }


    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }


    @Override
    public void onActivityDestroyed(Activity activity) {

    }


    public void register() {

        context.registerComponentCallbacks(this);
        // Activity callbacks are hooked only when the application context is an Application;
        // otherwise only the memory callbacks work.
        if (context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        }
    }

    public void unregister() {
        context.unregisterComponentCallbacks(this);
        if (context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
        }
    }
}
