/*
 * Click handler that ignores the click; one INSTANCE is shared and the private constructor allows
 * no other object.
 */
package com.elmerio.money.activities.messages;

import android.content.DialogInterface;

final class CancelDeleteMessagesListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener INSTANCE = new CancelDeleteMessagesListener();

    private CancelDeleteMessagesListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
