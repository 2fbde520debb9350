/*
 * Success callback for a Realm transaction. It logs, posts a "MessagesCounter" Pusher on the
 * default EventBus, refreshes notifications using this activity, and closes the activity last.
 */
package com.elmerio.money.activities.messages;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.notifications.NotificationsManager;
import com.elmerio.money.models.users.Pusher;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

final class ConversationDeletedListener implements Realm.Transaction.OnSuccess {
    private final MessagesActivity activity;

    ConversationDeletedListener(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onSuccess() {
        AppHelper.log();
        EventBus.getDefault().post(new Pusher("MessagesCounter"));
        NotificationsManager.updateNotifications(this.activity);
        // finish() comes after the other steps, so the activity is still running when it serves as
        // the Context for updateNotifications.
        this.activity.finish();
    }
}
