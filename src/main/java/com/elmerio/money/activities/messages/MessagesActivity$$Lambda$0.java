package com.elmerio.money.activities.messages;

import android.media.MediaRecorder;

/**
 * Stateless, so one shared instance serves every recorder. Only the error codes reach the
 * activity; the recorder argument is dropped.
 */
final /* synthetic */ class MessagesActivity$$Lambda$0 implements MediaRecorder.OnErrorListener {
    static final MediaRecorder.OnErrorListener INSTANCE = new MessagesActivity$$Lambda$0();

    private MessagesActivity$$Lambda$0() {
    }

    @Override // android.media.MediaRecorder.OnErrorListener
    public final void onError(MediaRecorder mediaRecorder, int what, int extra) {
        MessagesActivity.onRecorderError(what, extra);
    }
}
