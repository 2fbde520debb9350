/*
 * Tracks which of the app's activities is currently resumed, as one shared instance fed by the
 * activity lifecycle callbacks. Only resume and pause change state: a resume records the activity,
 * and a pause clears it only when it is the one recorded. The other callbacks do nothing. Until
 * init runs, getInstance returns an instance this class never registers, so isForeground stays
 * false.
 */
package com.elmerio.money.helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The app's activity in the foreground (resumed), if any.
 */
public class ForegroundRuning implements Application.ActivityLifecycleCallbacks {
    private static ForegroundRuning instance = new ForegroundRuning();
    private Activity foreground;

    public static ForegroundRuning getInstance() {
        return instance;
    }

    /** Starts tracking the activities of this application. */
    public static void init(Application application) {
        // Replacing the instance means callers should fetch it through getInstance each time
        // rather than keep a reference taken before init.
        instance = new ForegroundRuning();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public boolean isForeground() {
        return foreground != null;
    }

    public Activity getForegroundActivity() {
        return foreground;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        foreground = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Comparing with the recorded activity keeps a late pause of an older activity from
        // clearing one that resumed after it.
        if (foreground == activity) {
            foreground = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
