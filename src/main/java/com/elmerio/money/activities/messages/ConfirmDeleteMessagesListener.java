/*
 * Click handler that holds everything deleteSelectedMessages needs: the activity, an int id, a
 * Realm and the ActionMode. When clicked, it forwards all three values to the activity unchanged.
 */
package com.elmerio.money.activities.messages;

import android.content.DialogInterface;
import android.view.ActionMode;

import io.realm.Realm;

final class ConfirmDeleteMessagesListener implements DialogInterface.OnClickListener {
    private final MessagesActivity activity;
    private final int id;
    private final Realm realm;
    private final ActionMode actionMode;

    ConfirmDeleteMessagesListener(MessagesActivity messagesActivity, int id, Realm realm, ActionMode actionMode) {
        this.activity = messagesActivity;
        this.id = id;
        this.realm = realm;
        this.actionMode = actionMode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The ActionMode is passed along so the activity can act on the selection mode that
        // started the delete.
        this.activity.deleteSelectedMessages(this.id, this.realm, this.actionMode);
    }
}
