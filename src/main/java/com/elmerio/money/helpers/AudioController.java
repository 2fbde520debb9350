package com.elmerio.money.helpers;

import android.media.MediaPlayer;

import com.elmerio.money.interfaces.AudioCallbacks;

import java.io.IOException;

/**
 * Plays a row's audio on the list's one player and tells the row its progress, its start and its end.
 */
public class AudioController {
    private final MediaPlayer player;
    private final AudioCallbacks callbacks;

    public AudioController(MediaPlayer player, AudioCallbacks callbacks) {
        this.player = player;
        this.callbacks = callbacks;
    }

    /** Plays the file from its start; false when it can't be read. */
    public boolean play(String path) {
        try {
            player.reset();
            player.setDataSource(path);
            player.setOnCompletionListener(p -> stop());
            player.prepare();
        } catch (IOException | RuntimeException e) {
            AppHelper.logError();
            return false;
        }
        callbacks.onAudioPrepared();
        player.start();
        return true;
    }

    public void updateProgress(int progress) {
        callbacks.onAudioProgress(progress);
    }

    /** Ends the playback: the row goes back to its start. */
    public void stop() {
        if (player.isPlaying()) player.stop();
        callbacks.onAudioCompleted();
    }
}
