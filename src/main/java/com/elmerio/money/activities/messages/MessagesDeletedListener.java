/*
 * Runs after a Realm transaction commits. It logs, posts a "MessagesCounter" event on the default
 * EventBus, and refreshes the app's notifications through the messages activity given at
 * construction.
 */
package com.elmerio.money.activities.messages;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.notifications.NotificationsManager;
import com.elmerio.money.models.users.Pusher;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

final class MessagesDeletedListener implements Realm.Transaction.OnSuccess {
    private final MessagesActivity activity;

    MessagesDeletedListener(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onSuccess() {
        AppHelper.log();
        EventBus.getDefault().post(new Pusher("MessagesCounter"));
        NotificationsManager.updateNotifications(this.activity);
    }
}
