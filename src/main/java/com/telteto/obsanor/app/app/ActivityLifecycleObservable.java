package com.telteto.obsanor.app.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixnobex.library.base.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, oldest first: the Application registers it for the lifecycle
 * callbacks, so the top activity, the resumed one and the whole stack can be asked for.
 */
public class ActivityLifecycleObservable extends Observable<Activity> implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifecycleObservable INSTANCE = new ActivityLifecycleObservable();

    private Activity mResumedActivity;

    public static ActivityLifecycleObservable getInstance() {
        return INSTANCE;
    }

    /** The newest live activity, or null. */
    public Activity getTopActivity() {
        synchronized (observers) {
            return observers.isEmpty() ? null : observers.get(observers.size() - 1);
        }
    }

    /** The activity in the foreground, or null while none is resumed. */
    public Activity getResumedActivity() {
        return mResumedActivity;
    }

    /** Stops tracking every activity and returns them, e.g. to finish them all. */
    public List<Activity> removeAll() {
        synchronized (observers) {
            List<Activity> activities = new ArrayList<>(observers);
            observers.clear();
            return activities;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        registerObserver(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A resumed activity is the top one again, e.g. after the one above it finished.
        unregisterObserver(activity);
        registerObserver(activity);
        mResumedActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        unregisterObserver(activity);
    }
}
