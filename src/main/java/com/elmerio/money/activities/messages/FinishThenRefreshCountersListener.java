/*
 * Success callback for a Realm transaction. It logs, closes the activity, then posts a
 * "MessagesCounter" Pusher on the default EventBus and refreshes notifications.
 */
package com.elmerio.money.activities.messages;

import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.notifications.NotificationsManager;
import com.elmerio.money.models.users.Pusher;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

final class FinishThenRefreshCountersListener implements Realm.Transaction.OnSuccess {
    private final MessagesActivity activity;

    FinishThenRefreshCountersListener(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public final void onSuccess() {
        AppHelper.log();
        // finish() only asks for the activity to close, so the two calls below still run and can
        // use this activity as their Context.
        this.activity.finish();
        EventBus.getDefault().post(new Pusher("MessagesCounter"));
        NotificationsManager.updateNotifications(this.activity);
    }
}
