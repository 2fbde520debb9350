/*
 * One second after it is created, starts MainService if a session token exists and MainService has
 * not been disabled in preferences.
 */
package com.elmerio.money.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.elmerio.money.helpers.PreferenceManager;

public class BootService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        new Handler().postDelayed(() -> {
            String token = PreferenceManager.getToken(this);
            if (token != null && !PreferenceManager.isMainServiceDisabled(this)) {
                startService(new Intent(this, MainService.class));
            }
        }, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and the check
        // then runs again from onCreate.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
