package com.elmerio.money.activities.messages;

import android.view.View;

/**
 * Forwards a click on its view to the activity's cancel handler; the view is unused.
 */
final class MessagesPopupActivity$$Lambda$6 implements View.OnClickListener {
    private final MessagesPopupActivity activity;

    MessagesPopupActivity$$Lambda$6(MessagesPopupActivity messagesPopupActivity) {
        this.activity = messagesPopupActivity;
    }

    public void onClick(View view) {
        this.activity.onCancelClick();
    }
}
