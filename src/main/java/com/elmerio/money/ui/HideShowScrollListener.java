package com.elmerio.money.ui;

import android.support.v7.widget.RecyclerView;

/**
 * Tells when the end of the list is reached (onHide) and when it is left again (onShow).
 */
public abstract class HideShowScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView.canScrollVertically(1)) {
            onShow();
        } else {
            onHide();
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
