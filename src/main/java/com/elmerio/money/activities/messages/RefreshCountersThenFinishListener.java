/*
 * Runs after a Realm transaction succeeds. It posts a "MessagesCounter" Pusher event on the
 * default EventBus, updates notifications with the activity as context, and only then finishes the
 * activity, so the activity is still open while it serves as that context.
 */
package com.elmerio.money.activities.messages;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.notifications.NotificationsManager;
import com.elmerio.money.models.users.Pusher;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

final class RefreshCountersThenFinishListener implements Realm.Transaction.OnSuccess {
    private final MessagesActivity activity;

    RefreshCountersThenFinishListener(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onSuccess() {
        AppHelper.log();
        EventBus.getDefault().post(new Pusher("MessagesCounter"));
        NotificationsManager.updateNotifications(this.activity);
        this.activity.finish();
    }
}
