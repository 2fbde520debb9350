package com.elmerio.money.interfaces;

/**
 * A row's audio playback: its progress in percent, its start and its end.
 */
public interface AudioCallbacks {
    void onAudioProgress(int progress);

    void onAudioPrepared();

    void onAudioCompleted();
}
