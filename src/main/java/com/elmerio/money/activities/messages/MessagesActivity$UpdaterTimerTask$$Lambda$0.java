package com.elmerio.money.activities.messages;

import com.elmerio.money.helpers.AppHelper;

/**
 * Shows the elapsed recording time on the main thread. A null label is skipped, and any exception
 * is only logged.
 */
final class MessagesActivity$UpdaterTimerTask$$Lambda$0 implements Runnable {

    private final UpdaterTimerTask timerTask;

    private final String timeText;

    MessagesActivity$UpdaterTimerTask$$Lambda$0(UpdaterTimerTask messagesActivity$UpdaterTimerTask, String str) {
        this.timerTask = messagesActivity$UpdaterTimerTask;
        this.timeText = str;
    }

    @Override
    public final void run() {
        UpdaterTimerTask messagesActivity$UpdaterTimerTask = this.timerTask;
        String str = this.timeText;
        try {
            if (messagesActivity$UpdaterTimerTask.activity.recordTimeText != null) {
                messagesActivity$UpdaterTimerTask.activity.recordTimeText.setText(str);
            }
        } catch (Exception unused) {
            AppHelper.logDebug();
        }
    }
}
