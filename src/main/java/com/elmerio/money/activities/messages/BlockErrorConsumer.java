/*
 * RxJava error callback for the block request: whatever the error is, it ignores it and shows the
 * activity's lost-connection message to the user.
 */
package com.elmerio.money.activities.messages;

import com.elmerio.money.R;
import com.elmerio.money.helpers.AppHelper;

import io.reactivex.functions.Consumer;

final class BlockErrorConsumer implements Consumer {
    private final MessagesActivity activity;

    BlockErrorConsumer(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void accept(Object error) {
        AppHelper.showMessage(this.activity, this.activity.getString(R.string.lost_connection));
    }
}
