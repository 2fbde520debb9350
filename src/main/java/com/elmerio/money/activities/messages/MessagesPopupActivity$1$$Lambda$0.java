package com.elmerio.money.activities.messages;

import android.view.KeyEvent;
import android.widget.TextView;

final class MessagesPopupActivity$1$$Lambda$0 implements TextView.OnEditorActionListener {
    private final MessagesPopupActivity$1 watcher;

    MessagesPopupActivity$1$$Lambda$0(MessagesPopupActivity$1 watcher) {
        this.watcher = watcher;
    }

    /**
     * keyEvent is null for keyboard actions. Returning false leaves the action unconsumed, so
     * default handling still runs after sending.
     */
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        MessagesPopupActivity$1 textWatcher = this.watcher;
        boolean handled = false;
        // Enter key or the keyboard's send action sends the message
        if ((keyEvent != null && keyEvent.getKeyCode() == 66) || actionId == 4) {
            textWatcher.activity.sendMessage();
        }
        return handled;
    }
}
