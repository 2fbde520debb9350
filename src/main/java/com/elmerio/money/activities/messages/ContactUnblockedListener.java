package com.elmerio.money.activities.messages;

import io.realm.Realm;

final class ContactUnblockedListener implements Realm.Transaction.OnSuccess {

    private final MessagesActivity activity;

    ContactUnblockedListener(MessagesActivity messagesActivity) {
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
