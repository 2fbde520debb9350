package com.elmerio.money.activities.messages;

import android.view.View;

import io.realm.Realm;

final class ContactUnblockedListener implements Realm.Transaction.OnSuccess {

    private final MessagesActivity activity;

    ContactUnblockedListener(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onSuccess() {
        this.activity.refreshContactStatus();
        // This runs after refreshContactStatus so it sees the updated buttons. While AddContactBtn
        // is VISIBLE, unblock is GONE and block is shown.
        if (this.activity.AddContactBtn.getVisibility() == View.VISIBLE) {
            this.activity.UnBlockContactBtn.setVisibility(View.GONE);
            this.activity.BlockContactBtn.setVisibility(View.VISIBLE);
        }
    }
}
