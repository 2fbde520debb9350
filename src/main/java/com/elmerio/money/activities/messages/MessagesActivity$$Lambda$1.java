package com.elmerio.money.activities.messages;

import android.media.MediaRecorder;

/**
 * Stateless, so one shared instance serves every recorder. Only the info codes reach the activity;
 * the recorder argument is dropped.
 */
final /* synthetic */ class MessagesActivity$$Lambda$1 implements MediaRecorder.OnInfoListener {
    static final MediaRecorder.OnInfoListener INSTANCE = new MessagesActivity$$Lambda$1();

    private MessagesActivity$$Lambda$1() {
    }

    @Override // android.media.MediaRecorder.OnInfoListener
    public final void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        MessagesActivity.onRecorderInfo(what, extra);
    }
}
