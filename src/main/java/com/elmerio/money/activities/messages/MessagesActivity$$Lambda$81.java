package com.elmerio.money.activities.messages;

import io.realm.Realm;

final class MessagesActivity$$Lambda$81 implements Realm.Transaction.OnSuccess {

    private final MessagesActivity activity;

    MessagesActivity$$Lambda$81(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onSuccess() {
        MessagesActivity messagesActivity = this.activity;
        messagesActivity.refreshContactStatus();
        // This runs after refreshContactStatus so it sees the updated buttons. While AddContactBtn
        // is VISIBLE (0), unblock is GONE (8) and block is shown.
        if (messagesActivity.AddContactBtn.getVisibility() == 0) {
            messagesActivity.UnBlockContactBtn.setVisibility(8);
            messagesActivity.BlockContactBtn.setVisibility(0);
        }
    }
}
