package com.elmerio.money.ui;

/**
 * Called on player errors, and when setting up the player throws.
 */
public interface CustomTextureView$OnErrorListener {
    void onError();
}
