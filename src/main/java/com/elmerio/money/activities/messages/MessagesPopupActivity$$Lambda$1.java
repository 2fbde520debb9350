package com.elmerio.money.activities.messages;

import android.media.MediaRecorder;

/**
 * Single shared listener that forwards recorder info events to the static handler; the recorder
 * argument is unused.
 */
final class MessagesPopupActivity$$Lambda$1 implements MediaRecorder.OnInfoListener {

    static final MediaRecorder.OnInfoListener  INSTANCE = new MessagesPopupActivity$$Lambda$1  ();

    private MessagesPopupActivity$$Lambda$1 () {  }

    @Override
    public void onInfo(android.media.MediaRecorder mediaRecorder, int what, int extra) {
        MessagesPopupActivity.onRecorderInfo(what, extra);
    }
}
