/*
 * Dialog click handler that holds the activity and a Realm and, on click, passes that Realm to the
 * activity's blockContact, which does the blocking.
 */
package com.elmerio.money.activities.messages;

import android.content.DialogInterface;

import io.realm.Realm;

final class ConfirmBlockContactListener implements DialogInterface.OnClickListener {
    private final MessagesActivity activity;
    private final Realm realm;

    ConfirmBlockContactListener(MessagesActivity messagesActivity, Realm realm) {
        this.activity = messagesActivity;
        this.realm = realm;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.blockContact(this.realm);
    }
}
