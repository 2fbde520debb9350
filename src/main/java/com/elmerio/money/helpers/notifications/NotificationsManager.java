/*
 * Posts and clears message notifications through NotificationManagerCompat, one per conversation.
 * Each notification's id is the group id for a group chat and the recipient id otherwise.
 * showNotification builds a notification that opens MessagesPopupActivity with the conversation's
 * ids; posting again under the same id replaces the earlier one. updateNotifications scans every
 * stored conversation in Realm and cancels the ids whose unread counter is null or "0".
 */
package com.elmerio.money.helpers.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.elmerio.money.R;
import com.elmerio.money.activities.messages.MessagesPopupActivity;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.models.messages.ConversationsModel;

import io.realm.Realm;

/**
 * The notifications of arriving messages: one per conversation, whose id is the group id for a
 * group and the other user's id otherwise.
 */
public class NotificationsManager {
    /**
     * Channel id used both to create the channel on Android 8 and later and to build each
     * notification; on those versions the two must match for the notification to appear.
     */
    private static final String CHANNEL = "messages";

    public static boolean isEnabled() {
        return NotificationManagerCompat.from(WhatsCloneApplication.getInstance()).areNotificationsEnabled();
    }

    public static void cancel(int id) {
        NotificationManagerCompat.from(WhatsCloneApplication.getInstance()).cancel(id);
    }

    /**
     * Announces a message of a conversation; a tap opens its quick-reply popup.
     */
    public static void showNotification(Context context, ConversationsModel conversation, String title, String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second one, so this can
            // run before every notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        // This is the same id rule updateNotifications uses when cancelling, so the two must
        // change together.
        int id = conversation.isGroup() ? conversation.getGroupID() : conversation.getRecipientID();
        // NEW_TASK is needed because the context passed in need not be an activity.
        Intent intent = new Intent(context, MessagesPopupActivity.class)
                .putExtra("conversationID", conversation.getId())
                .putExtra("recipientID", conversation.getRecipientID())
                .putExtra("groupID", conversation.getGroupID())
                .putExtra("isGroup", conversation.isGroup())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setNumber parses the counter string, so a null or non-numeric counter throws
        // NumberFormatException. Using the notification id as the PendingIntent request code,
        // together with FLAG_UPDATE_CURRENT, keeps one intent per conversation whose extras are
        // refreshed with each new message.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setNumber(Integer.parseInt(conversation.getUnreadMessageCounter()))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }

    /**
     * Takes away the notifications of the conversations that have nothing unread left.
     */
    public static void updateNotifications(Context context) {
        // The Realm is opened for this loop only; the query results must not be used after close.
        Realm realm = WhatsCloneApplication.getRealmInstance();
        for (ConversationsModel conversation : realm.where(ConversationsModel.class).findAll()) {
            String unread = conversation.getUnreadMessageCounter();
            if (unread == null || unread.equals("0")) {
                // Cancelling an id with no posted notification does nothing, so conversations that
                // were never notified pass through quietly.
                NotificationManagerCompat.from(context).cancel(conversation.isGroup() ? conversation.getGroupID() : conversation.getRecipientID());
            }
        }
        realm.close();
    }
}
