package com.elmerio.money.ui;

/**
 * Called on player errors, and when setup in openVideo throws.
 */
public interface CustomTextureView$OnErrorListener {
    void onError();
}
