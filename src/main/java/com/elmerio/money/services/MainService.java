/*
 * Keeps one static socket.io connection for the signed-in user, which the chat screens share, and
 * turns each "socket_new_message" event into a stored message. launch and onStartCommand decide
 * from the stored token whether to run. onStartCommand builds the socket only once, then attaches
 * the listener and connects whenever no listener is present. storeMessage writes the conversation
 * and the message in a single Realm transaction, then may show a notification and posts a Pusher
 * event. onDestroy strips the socket of its listeners and disconnects it but keeps the object, so
 * the next start finds it bare and connects again.
 */
package com.elmerio.money.services;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.elmerio.money.activities.messages.MessagesActivity;
import com.elmerio.money.api.APIHelper;
import com.elmerio.money.app.EndPoints;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.AppHelper;
import com.elmerio.money.helpers.Files.backup.RealmBackupRestore;
import com.elmerio.money.helpers.ForegroundRuning;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.helpers.notifications.NotificationsManager;
import com.elmerio.money.models.groups.GroupsModel;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.messages.MessagesModel;
import com.elmerio.money.models.users.Pusher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import io.realm.Realm;
import io.realm.RealmList;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;
import okhttp3.HttpUrl;

/**
 * Keeps the signed-in user connected to the chat server's socket, on which the chat screens emit
 * (mSocket), and stores and announces the messages the server relays to this user.
 */
public class MainService extends Service {
    /**
     * Static, so it outlives any one service instance. After onDestroy it stays non-null, only
     * disconnected and without listeners.
     */
    public static Socket mSocket;
    /** mSocket's options: each start signs it in with the token stored then. */
    private static final IO.Options options = new IO.Options();

    /** Starts the service when a user is signed in and the service is not disabled. */
    public static void launch(Context context) {
        // Both conditions must hold: with no token, or with the service disabled in preferences,
        // nothing is started.
        if (PreferenceManager.getToken(context) != null && !PreferenceManager.isMainServiceDisabled(context)) {
            context.startService(new Intent(context, MainService.class));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy, so onEvent receives events only while this
        // instance exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read again on every start, so the query below carries whatever token is stored at that
        // moment.
        String token = PreferenceManager.getToken(this);
        // With no token there is nobody to connect as. START_NOT_STICKY keeps the system from
        // restarting the service for this start.
        if (token == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Built only once per process. Later starts reuse this object, even after onDestroy has
        // disconnected it.
        if (mSocket == null) {
            try {
                HttpUrl server = EndPoints.server();
                // On the websocket from the start: an upgrade from polling at times held back what was emitted.
                options.transports = new String[]{WebSocket.NAME};
                // When EndPoints.server() returns null, the fixed address is used instead.
                mSocket = IO.socket(server != null ? server.toString() : "https://api.chat-service.example/", options);
            } catch (Exception e) {
                // mSocket stays null here, so the next onStartCommand tries to build it again.
                AppHelper.logError();
                return START_STICKY;
            }
        }
        // Connects again the socket that the open chat screens hold, as it was left by onDestroy.
        if (!mSocket.hasListeners("socket_new_message")) {
            // Set only when the listener is being attached. A start that finds the listener
            // already in place leaves the running connection and its token as they are.
            options.query = "token=" + token;
            // The first event argument is cast to JSONObject and passed on to storeMessage.
            mSocket.on("socket_new_message", args -> storeMessage((JSONObject) args[0]));
            mSocket.connect();
        }
        return START_STICKY;
    }

    /**
     * Stores a relayed message in its conversation (made when there is none, as a group's or the
     * sender's), then tells the screens and announces it.
     */
    void storeMessage(JSONObject data) {
        try {
            // Each get* call throws JSONException when its key is missing. The catch below turns
            // that into a logged error, and nothing is stored.
            boolean isGroup = data.getBoolean("isGroup");
            int senderId = data.getInt("senderId");
            int recipientId = data.getInt("recipientId");
            int groupId = data.getInt("groupID");
            String phone = data.getString("phone");
            // Falls back to the phone when senderName is absent or the text "null". For example,
            // no senderName and phone "+1555" gives the name "+1555".
            String senderName = data.optString("senderName", "null").equals("null") ? phone : data.getString("senderName");
            String body = data.getString("messageBody");
            String date = data.getString("date");
            // Fixed order: image, video, audio, document, thumbnail, fileSize, duration. The
            // indexes 0–6 used below depend on it.
            String[] files = {data.getString("image"), data.getString("video"), data.getString("audio"),
                    data.getString("document"), data.getString("thumbnail"), data.getString("fileSize"), data.getString("duration")};
            // Single-element arrays, because the transaction lambda can't assign local variables
            // but must hand its results out.
            ConversationsModel[] stored = new ConversationsModel[1];
            boolean[] newRow = new boolean[1];
            Realm realm = WhatsCloneApplication.getRealmInstance();
            realm.executeTransaction(transactionRealm -> {
                // A group message is matched by groupID. A one-to-one message is matched by the
                // sender, stored as the conversation's RecipientID.
                ConversationsModel conversation = isGroup
                        ? transactionRealm.where(ConversationsModel.class).equalTo("isGroup", true).equalTo("groupID", groupId).findFirst()
                        : transactionRealm.where(ConversationsModel.class).equalTo("isGroup", false).equalTo("RecipientID", senderId).findFirst();
                if (conversation == null) {
                    // Looked up only for a group, so that a new group conversation can take the
                    // group's name.
                    GroupsModel group = isGroup ? transactionRealm.where(GroupsModel.class).equalTo("id", groupId).findFirst() : null;
                    newRow[0] = true;
                    conversation = new ConversationsModel();
                    // Ids come from RealmBackupRestore's counters rather than from the server.
                    conversation.setId(RealmBackupRestore.nextConversationId());
                    conversation.setRecipientID(isGroup ? 0 : senderId);
                    // Takes the group's name when the group is in the store. Otherwise it takes
                    // senderName, even for a group the store doesn't know.
                    conversation.setRecipientUsername(group != null ? group.getGroupName() : senderName);
                    conversation.setGroupID(groupId);
                    conversation.setGroup(isGroup);
                    conversation.setCreatedOnline(true);
                    // Starts at "0", so the increment below leaves a new conversation at "1".
                    conversation.setUnreadMessageCounter("0");
                    conversation.setMessages(new RealmList<>());
                }
                // The same id becomes the conversation's lastMessageId below.
                int messageId = RealmBackupRestore.nextMessageId();
                MessagesModel message = new MessagesModel();
                message.setId(messageId);
                message.setConversationID(conversation.getId());
                message.setSenderID(senderId);
                message.setRecipientID(recipientId);
                message.setGroupID(groupId);
                message.setGroup(isGroup);
                message.setUsername(senderName);
                message.setPhone(phone);
                message.setMessage(body);
                message.setDate(date);
                message.setStatus(0);
                message.setImageFile(files[0]);
                message.setVideoFile(files[1]);
                message.setAudioFile(files[2]);
                message.setDocumentFile(files[3]);
                message.setVideoThumbnailFile(files[4]);
                message.setFileSize(files[5]);
                message.setDuration(files[6]);
                // Received: nothing to upload; an attachment is still to be downloaded.
                message.setFileUpload(true);
                // True only when all four attachment fields are "null". For example, image "a.jpg"
                // with the rest "null" gives false.
                message.setFileDownLoad(files[0].equals("null") && files[1].equals("null") && files[2].equals("null") && files[3].equals("null"));
                conversation.getMessages().add(message);
                conversation.setLastMessageId(messageId);
                conversation.setLastMessage(body);
                conversation.setMessageDate(date);
                conversation.setStatus(0);
                // The counter is kept as a string. For example, "4" becomes "5"; a non-numeric
                // value makes parseInt throw, which the catch below handles.
                conversation.setUnreadMessageCounter(String.valueOf(Integer.parseInt(conversation.getUnreadMessageCounter()) + 1));
                // Inserts a new conversation or updates the found one, together with the message
                // added to its list. The result is handed out through stored[0].
                stored[0] = transactionRealm.copyToRealmOrUpdate(conversation);
            });
            realm.close();
            Activity shown = ForegroundRuning.getInstance().getForegroundActivity();
            // A notification is shown only when notifications are enabled and the foreground
            // screen is not a MessagesActivity already showing this conversation.
            if (NotificationsManager.isEnabled() && !(shown instanceof MessagesActivity && ((MessagesActivity) shown).shows(stored[0]))) {
                NotificationsManager.showNotification(this, stored[0], senderName, body);
            }
            // Screens tell a new conversation from an update by the action name. Both carry the
            // conversation's id.
            EventBus.getDefault().post(new Pusher(newRow[0] ? "new_message_conversation_new_row" : "update_message_conversation", stored[0].getId()));
        } catch (Exception e) {
            new StringBuilder("MainService new message ").append(e.getMessage());
            AppHelper.logError();
        }
    }

    /** Sends a refreshed push token to the server. */
    @Subscribe
    public void onEvent(Pusher pusher) {
        // Other Pusher actions are ignored. The data of this one is cast to the new token string.
        if ("REFRESH_TOKEN_FCM".equals(pusher.getAction())) {
            APIHelper.usersService().updateRegisteredId((String) pusher.getData())
                    .subscribe(response -> AppHelper.log(), throwable -> AppHelper.logError());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mSocket != null) {
            // off() with no arguments drops every listener on the shared socket, not only this
            // service's. That is what lets the next start attach its listener again.
            mSocket.off();
            mSocket.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }
}
