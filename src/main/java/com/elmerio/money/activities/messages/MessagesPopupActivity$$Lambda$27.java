package com.elmerio.money.activities.messages;

import android.content.DialogInterface;

/**
 * Shared dialog listener that does nothing when its button is pressed.
 */
final class MessagesPopupActivity$$Lambda$27 implements DialogInterface.OnClickListener {

    static final DialogInterface.OnClickListener  INSTANCE = new MessagesPopupActivity$$Lambda$27  ();

    private MessagesPopupActivity$$Lambda$27 () {  }

    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
