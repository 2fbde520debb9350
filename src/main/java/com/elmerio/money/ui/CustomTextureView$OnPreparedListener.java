package com.elmerio.money.ui;

/**
 * Called once the asynchronous prepare finishes and the player can start.
 */
public interface CustomTextureView$OnPreparedListener {
    void onPrepared();
}
