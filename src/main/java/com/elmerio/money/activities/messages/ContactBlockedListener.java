package com.elmerio.money.activities.messages;

import android.view.View;

import io.realm.Realm;

/**
 * Runs once the contact is stored as blocked. The block and unblock buttons swap only while
 * add-contact is visible.
 */
final class ContactBlockedListener implements Realm.Transaction.OnSuccess {
    private final MessagesActivity activity;

    ContactBlockedListener(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onSuccess() {
        this.activity.updateContactState();
        if (this.activity.AddContactBtn.getVisibility() == View.VISIBLE) {
            this.activity.BlockContactBtn.setVisibility(View.GONE);
            this.activity.UnBlockContactBtn.setVisibility(View.VISIBLE);
        }
    }
}
