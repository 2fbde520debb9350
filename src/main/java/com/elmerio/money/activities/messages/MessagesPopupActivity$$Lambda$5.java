package com.elmerio.money.activities.messages;

import android.view.View;

/**
 * Forwards a click on its view to the activity's record handler; the view is unused.
 */
final class MessagesPopupActivity$$Lambda$5 implements View.OnClickListener {
    private final MessagesPopupActivity activity;

    MessagesPopupActivity$$Lambda$5(MessagesPopupActivity messagesPopupActivity) {
        this.activity = messagesPopupActivity;
    }

    public void onClick(View view) {
        this.activity.onRecordClick();
    }
}
