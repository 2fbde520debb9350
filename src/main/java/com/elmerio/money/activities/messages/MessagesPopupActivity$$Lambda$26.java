package com.elmerio.money.activities.messages;

import android.content.DialogInterface;
import android.view.ActionMode;

import io.realm.Realm;

/**
 * Dialog button that deletes the message at the position captured when this listener was made; the
 * pressed button index is ignored.
 */
final class MessagesPopupActivity$$Lambda$26 implements DialogInterface.OnClickListener {
    private final MessagesPopupActivity activity;
    private final int position;
    private final Realm realm;
    private final ActionMode actionMode;

    MessagesPopupActivity$$Lambda$26(MessagesPopupActivity messagesPopupActivity, int position, Realm realm, ActionMode actionMode) {
        this.activity = messagesPopupActivity;
        this.position = position;
        this.realm = realm;
        this.actionMode = actionMode;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.deleteMessage(this.position, this.realm, this.actionMode);
    }
}
