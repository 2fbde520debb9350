package com.elmerio.money.activities.messages;

import android.os.SystemClock;

import com.elmerio.money.helpers.UtilsTime;

import java.util.TimerTask;

class MessagesPopupActivity$UpdaterTimerTask extends TimerTask {
    final MessagesPopupActivity activity;

    private MessagesPopupActivity$UpdaterTimerTask(MessagesPopupActivity messagesPopupActivity) {
        this.activity = messagesPopupActivity;
    }

    MessagesPopupActivity$UpdaterTimerTask(MessagesPopupActivity messagesPopupActivity, byte ignored) {
        this(messagesPopupActivity);
    }

    /**
     * Runs on the timer thread. It keeps elapsed milliseconds since startTime as text and posts
     * the formatted duration to the UI thread.
     */
    public void run() {
        long uptimeMillis = SystemClock.uptimeMillis() - this.activity.startTime;
        uptimeMillis += 0;
        this.activity.recordTime = String.valueOf(uptimeMillis);
        String time = UtilsTime.formatDuration(uptimeMillis);
        this.activity.runOnUiThread(new MessagesPopupActivity$UpdaterTimerTask$$Lambda$0(this, time));
    }
}
