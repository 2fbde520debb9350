package com.elmerio.money.adapters.recyclerView.messages;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.UtilsTime;

/**
 * A self-rescheduling tick that updates the audio time label and progress while the player is
 * playing. It reposts every 100 ms and stops once playback has stopped.
 */
class MessagesAdapter$MessagesViewHolder$20 implements Runnable {
    final MessagesAdapter$MessagesViewHolder viewHolder;

    MessagesAdapter$MessagesViewHolder$20(MessagesAdapter$MessagesViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void run() {
        try {
            if (this.viewHolder.adapter.mediaPlayer.isPlaying()) {
                long duration = this.viewHolder.adapter.mediaPlayer.getDuration();
                long currentPosition = this.viewHolder.adapter.mediaPlayer.getCurrentPosition();
                this.viewHolder.audioCurrentDurationAudio.setText(UtilsTime.formatDuration(currentPosition));
                this.viewHolder.audioController.updateProgress(UtilsTime.calculateProgress(currentPosition, duration));
                // The next tick is posted only while audio is playing, so a paused or finished
                // player ends the loop.
                this.viewHolder.adapter.handler.postDelayed(this, 100);
            }
        } catch (Exception e) {
            new StringBuilder("Exception mUpdateTimeTask ").append(e.getMessage());
            AppHelper.hideDialog();
        }
    }
}
