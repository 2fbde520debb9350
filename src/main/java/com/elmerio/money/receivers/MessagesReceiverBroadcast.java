/*
 * Abstract receiver that ignores the Context and passes each received Intent to the subclass's
 * handleIntent implementation.
 */
package com.elmerio.money.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MessagesReceiverBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(intent);
    }

    protected abstract void handleIntent(Intent intent);
}
