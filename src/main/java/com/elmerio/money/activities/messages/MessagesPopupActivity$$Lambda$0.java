package com.elmerio.money.activities.messages;

import android.media.MediaRecorder;

/**
 * Single shared listener that forwards recorder errors to the static handler, ignoring which
 * recorder raised them.
 */
final class MessagesPopupActivity$$Lambda$0 implements MediaRecorder.OnErrorListener {

    static final MediaRecorder.OnErrorListener  INSTANCE = new MessagesPopupActivity$$Lambda$0  ();

    private MessagesPopupActivity$$Lambda$0 () {  }

    @Override
    public void onError(android.media.MediaRecorder mediaRecorder, int what, int extra) {

        MessagesPopupActivity.onRecorderError(what, extra);
    }
}
