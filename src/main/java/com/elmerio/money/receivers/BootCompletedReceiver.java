/*
 * Starts BootService when the boot-completed broadcast arrives, with one start request for each
 * such broadcast.
 */
package com.elmerio.money.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elmerio.money.services.BootService;

/**
 * Starts BootService once the device has booted.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action reaching this receiver is ignored, and nothing is started for it.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            context.startService(new Intent(context, BootService.class));
        }
    }
}
