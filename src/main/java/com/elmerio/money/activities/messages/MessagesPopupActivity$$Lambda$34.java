package com.elmerio.money.activities.messages;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.notifications.NotificationsManager;
import com.elmerio.money.models.users.Pusher;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs only after the transaction commits. It posts a "MessagesCounter" event on the default bus,
 * then refreshes the notifications.
 */
final class MessagesPopupActivity$$Lambda$34 implements Realm.Transaction.OnSuccess {
    private final MessagesPopupActivity activity;

    MessagesPopupActivity$$Lambda$34(MessagesPopupActivity messagesPopupActivity) {
        this.activity = messagesPopupActivity;
    }

    @Override
    public void onSuccess() {
        MessagesPopupActivity messagesPopupActivity = this.activity;
        AppHelper.log();
        EventBus.getDefault().post(new Pusher("MessagesCounter"));
        NotificationsManager.updateNotifications(messagesPopupActivity);
    }
}
