/*
 * Timer task that refreshes the recording-time label while a recording runs. Each tick measures
 * the time elapsed since the activity's recordStartTime, stores it as the recordDuration string
 * and formats it. The text is then handed to the UI thread, because the timer thread must not
 * touch views.
 */
package com.elmerio.money.activities.messages;

import android.os.SystemClock;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.UtilsTime;

import java.util.TimerTask;

class UpdaterTimerTask extends TimerTask {
    final MessagesActivity activity;

    UpdaterTimerTask(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public void run() {
        // Elapsed time is measured with SystemClock.uptimeMillis, so recordStartTime must come
        // from the same clock; for example, a start at 10000 and a tick at 13500 store "3500".
        long elapsed = SystemClock.uptimeMillis() - this.activity.recordStartTime;
        this.activity.recordDuration = String.valueOf(elapsed);
        final String formattedTime = UtilsTime.formatDuration(elapsed);
        this.activity.runOnUiThread(new RecordTimeLabelUpdater(this, formattedTime));
    }

    private static final class RecordTimeLabelUpdater implements Runnable {

        private final UpdaterTimerTask timerTask;

        private final String timeText;

        RecordTimeLabelUpdater(UpdaterTimerTask timerTask, String timeText) {
            this.timerTask = timerTask;
            this.timeText = timeText;
        }

        @Override
        public final void run() {
            try {
                // The label can be gone by the time the posted runnable runs, so a null view is
                // skipped and any other failure is only logged.
                if (this.timerTask.activity.recordTimeText != null) {
                    this.timerTask.activity.recordTimeText.setText(this.timeText);
                }
            } catch (Exception e) {
                AppHelper.logDebug();
            }
        }
    }
}
