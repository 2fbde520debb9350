/*
 * Click handler that stores the activity and a Realm; clicking it calls the activity's
 * deleteConversation with that Realm.
 */
package com.elmerio.money.activities.messages;

import android.content.DialogInterface;

import io.realm.Realm;

final class ConfirmDeleteConversationListener implements DialogInterface.OnClickListener {
    private final MessagesActivity activity;
    private final Realm realm;

    ConfirmDeleteConversationListener(MessagesActivity messagesActivity, Realm realm) {
        this.activity = messagesActivity;
        this.realm = realm;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.deleteConversation(this.realm);
    }
}
