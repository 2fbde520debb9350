/*
 * Handles the server's reply to an unblock request. On success it marks the contact unblocked in
 * an asynchronous Realm transaction, with ContactUnblockedListener on success and the activity's
 * onUnblockError on failure, and shows the reply's message in a green snackbar. Otherwise the
 * message is shown in red and no local data is changed.
 */
package com.elmerio.money.activities.messages;

import com.elmerio.money.R;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.models.users.contacts.BlockResponse;

import io.reactivex.functions.Consumer;
import io.realm.Realm;

final class UnblockReplyConsumer implements Consumer {
    private final MessagesActivity activity;
    private final Realm realm;

    UnblockReplyConsumer(MessagesActivity messagesActivity, Realm realm) {
        this.activity = messagesActivity;
        this.realm = realm;
    }

    @Override
    public final void accept(Object reply) {
        BlockResponse blockResponse = (BlockResponse) reply;
        if (blockResponse.isSuccess()) {
            // The green snackbar below is shown right away, before the asynchronous transaction
            // has finished.
            this.realm.executeTransactionAsync(transactionRealm -> this.activity.markContactUnblocked(transactionRealm), new ContactUnblockedListener(this.activity), MessagesActivity::onUnblockError);
            AppHelper.showSnackbar(this.activity, this.activity.mView, blockResponse.getMessage(), R.color.green);
            return;
        }
        AppHelper.showSnackbar(this.activity, this.activity.mView, blockResponse.getMessage(), R.color.red);
    }
}
