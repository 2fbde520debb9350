package com.elmerio.money.activities.messages;

import android.view.View;

/**
 * Sends taps on its view to the activity's video handler. The tapped view itself is ignored.
 */
final /* synthetic */ class MessagesActivity$$Lambda$15 implements View.OnClickListener {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$15(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onVideoClick();
    }
}
