package com.elmerio.money.activities.messages;

import android.view.View;

/**
 * Forwards every click to onSecondaryViewClick; the clicked view is not used.
 */
final class MessagesActivity$$Lambda$9 implements View.OnClickListener {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$9(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onSecondaryViewClick();
    }
}
