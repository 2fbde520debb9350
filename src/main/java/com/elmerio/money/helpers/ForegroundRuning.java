package com.elmerio.money.helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Whether one of the app's activities is in the foreground (resumed).
 */
public class ForegroundRuning implements Application.ActivityLifecycleCallbacks {
    private static ForegroundRuning instance = new ForegroundRuning();
    private int resumed;

    public static ForegroundRuning getInstance() {
        return instance;
    }

    /** Starts tracking the activities of this application. */
    public static void init(Application application) {
        instance = new ForegroundRuning();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public boolean isForeground() {
        return resumed > 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed--;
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
