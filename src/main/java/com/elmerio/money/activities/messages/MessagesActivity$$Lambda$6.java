package com.elmerio.money.activities.messages;

import android.view.View;

/**
 * Tapping scrolls the message list toward its end, using the position equal to the adapter's
 * current item count.
 */
final /* synthetic */ class MessagesActivity$$Lambda$6 implements View.OnClickListener {
    private final MessagesActivity activity;

    MessagesActivity$$Lambda$6(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MessagesActivity messagesActivity = this.activity;
        messagesActivity.messagesList.smoothScrollToPosition(messagesActivity.messagesList.getAdapter().getItemCount());
    }
}
