package com.elmerio.money.adapters.recyclerView.messages;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.interfaces.AudioCallbacks;

/**
 * Receives playback events for the row's audio player and keeps the seek bar in step with them.
 */
class MessagesAdapter$MessagesViewHolder$3 implements AudioCallbacks {
    final MessagesAdapter$MessagesViewHolder viewHolder;
    final MessagesAdapter adapter;

    MessagesAdapter$MessagesViewHolder$3(MessagesAdapter$MessagesViewHolder viewHolder,
                                         MessagesAdapter adapter) {
        this.viewHolder = viewHolder;
        this.adapter = adapter;
    }

    @Override // com.elmerio.money.interfaces.AudioCallbacks
    public final void onAudioProgress(int i) {
        viewHolder.audioSeekBar.setProgress(i);
        // A progress of 100 is treated as the end of the clip, and the controller is stopped when
        // it is reached.
        if (i == 100) {
            viewHolder.audioController.stop();
        }
    }

    @Override // com.elmerio.money.interfaces.AudioCallbacks
    public final void onAudioPrepared() {
        AppHelper.hideDialog();
    }

    @Override // com.elmerio.money.interfaces.AudioCallbacks
    public final void onAudioCompleted() {
        // On completion the progress indicator is hidden and the row's audio views are reset.
        AppHelper.hideDialog();
        viewHolder.resetAudio();
    }
}
