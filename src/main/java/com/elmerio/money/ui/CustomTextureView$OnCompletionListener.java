package com.elmerio.money.ui;

/**
 * Called when playback finishes, and also after any player error.
 */
public interface CustomTextureView$OnCompletionListener {
    void onCompletion();
}
