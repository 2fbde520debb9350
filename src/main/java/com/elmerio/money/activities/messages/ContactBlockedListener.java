package com.elmerio.money.activities.messages;

import io.realm.Realm;

/**
 * Runs once the contact is stored as blocked. 0 and 8 are View.VISIBLE and View.GONE, so the
 * buttons swap only while add-contact is visible.
 */
final class ContactBlockedListener implements Realm.Transaction.OnSuccess {
    private final MessagesActivity activity;

    ContactBlockedListener(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onSuccess() {
        MessagesActivity messagesActivity = this.activity;
        messagesActivity.updateContactState();
        if (messagesActivity.AddContactBtn.getVisibility() == 0) {
            messagesActivity.BlockContactBtn.setVisibility(8);
            messagesActivity.UnBlockContactBtn.setVisibility(0);
        }
    }
}
