package com.elmerio.money.ui;

/**
 * Called only when the first video frame starts rendering.
 */
public interface CustomTextureView$OnInfoListener {
    void onInfo();
}
