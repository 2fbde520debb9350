package com.elmerio.money.activities.messages;

import android.view.View;

/**
 * Forwards every click to onPrimaryViewClick; the clicked view is ignored.
 */
final class MessagesActivity$$Lambda$8 implements View.OnClickListener {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$8(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onPrimaryViewClick();
    }
}
