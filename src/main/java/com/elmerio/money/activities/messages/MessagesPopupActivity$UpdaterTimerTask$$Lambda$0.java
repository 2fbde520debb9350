package com.elmerio.money.activities.messages;

import com.elmerio.money.helpers.AppHelper;

final class MessagesPopupActivity$UpdaterTimerTask$$Lambda$0 implements Runnable {
    private final MessagesPopupActivity$UpdaterTimerTask timerTask;
    private final String time;

    MessagesPopupActivity$UpdaterTimerTask$$Lambda$0(MessagesPopupActivity$UpdaterTimerTask timerTask, String time) {
        this.timerTask = timerTask;
        this.time = time;
    }

    /**
     * Runs on the UI thread. It skips the update when the time label is gone and only logs any
     * failure.
     */
    public void run() {
        MessagesPopupActivity$UpdaterTimerTask task = this.timerTask;
        String time = this.time;
        try {
            if (task.activity.recordTimeText != null) {
                task.activity.recordTimeText.setText(time);
            }
        } catch (Exception e) {
            AppHelper.log();
        }
    }
}
