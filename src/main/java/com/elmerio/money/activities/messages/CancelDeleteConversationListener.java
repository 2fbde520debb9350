/*
 * Empty click handler kept as a single shared INSTANCE; clicking it runs no code, so the
 * conversation is left untouched.
 */
package com.elmerio.money.activities.messages;

import android.content.DialogInterface;

final class CancelDeleteConversationListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener INSTANCE = new CancelDeleteConversationListener();

    private CancelDeleteConversationListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
