package com.elmerio.money.activities.messages;

import android.view.KeyEvent;
import android.widget.TextView;

final class MessagesActivity$5$$Lambda$0 implements TextView.OnEditorActionListener {
    private final ComposeTextWatcher textWatcher;

    MessagesActivity$5$$Lambda$0(ComposeTextWatcher watcher) {
        this.textWatcher = watcher;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        ComposeTextWatcher watcher = this.textWatcher;
        // Enter key or IME "send" action
        if ((keyEvent != null && keyEvent.getKeyCode() == 66) || i == 4) {
            watcher.activity.sendMessage();
        }
        // Returning false leaves the event unconsumed, so default editor handling still runs after
        // the send.
        return false;
    }
}
