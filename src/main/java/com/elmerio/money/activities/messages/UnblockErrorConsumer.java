/*
 * Reacts to a failed unblock request by showing the activity's lost-connection string. The error
 * object is never inspected, so every failure yields the same message.
 */
package com.elmerio.money.activities.messages;

import com.elmerio.money.R;
import com.elmerio.money.helpers.AppHelper;

import io.reactivex.functions.Consumer;

final class UnblockErrorConsumer implements Consumer {
    private final MessagesActivity activity;

    UnblockErrorConsumer(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void accept(Object error) {
        AppHelper.showMessage(this.activity, this.activity.getString(R.string.lost_connection));
    }
}
