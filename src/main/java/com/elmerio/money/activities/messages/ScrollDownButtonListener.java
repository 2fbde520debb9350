/*
 * Shows and hides the activity's scroll-down button in step with the hide and show callbacks that
 * the HideShowScrollListener base class delivers as the list scrolls.
 */
package com.elmerio.money.activities.messages;

import com.elmerio.money.ui.HideShowScrollListener;

class ScrollDownButtonListener extends HideShowScrollListener {
    final MessagesActivity activity;

    ScrollDownButtonListener(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onHide() {
        this.activity.fabScrollDown.hide();
    }

    @Override
    public final void onShow() {
        this.activity.fabScrollDown.show();
    }
}
