package com.elmerio.money.interfaces;

/**
 * A screen's presenter: loads what the screen shows, and lets it go when the screen closes.
 */
public interface Presenter {
    void loadData();

    void release();
}
