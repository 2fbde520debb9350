/*
 * Robolectric tests for the popup chat screen, against a live chat server. Before each test,
 * leftover EventBus subscribers are dropped, Me, Ann and Bob are registered and the app is signed
 * in as Me with the main service running. Ann and Bob get sockets that log typing and new-message
 * events as "name event payload" strings. A test opens the popup one of two ways: a peer emits a
 * message and the test fires the content intent of the notification it raises, or a conversation
 * is written straight into Realm and the popup is opened on it. Asserts cover the toolbar, the
 * listed messages, read state in the store, events seen by the peers, recording and deletion.
 */
package com.elmerio.money.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chatserver.ChatServer;

import com.elmerio.money.R;
import com.elmerio.money.activities.settings.PreferenceSettingsManager;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.Server;
import com.elmerio.money.activities.main.MainActivity;
import com.elmerio.money.activities.messages.MessagesPopupActivity;
import com.elmerio.money.adapters.recyclerView.messages.MessagesAdapter;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.messages.MessagesModel;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.elmerio.money.services.MainService;
import com.google.gson.Gson;

import io.realm.Realm;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagesPopupTest {
    /**
     * user() appends the name's length to keep numbers distinct: from 0, Me gets "+155508012", Ann
     * "+155508023" and Bob "+155508033".
     */
    private static int phones;
    private final WhatsCloneApplication app = WhatsCloneApplication.getInstance();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Copy-on-write because socket threads append while the test thread searches.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new ArrayList<>();
    private ChatServer server;
    private ChatServer.User me;
    private ChatServer.User ann;
    private ChatServer.User bob;
    private ServiceController<MainService> service;
    /**
     * Static so the static open helper can register popups; tearDown destroys every entry and
     * empties the list.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = Server.get();
        // Screens that earlier test classes left open still answer events, each on its own older store.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // The keys are copied first because unregister removes entries from the map being walked.
        new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet()).forEach(EventBus.getDefault()::unregister);
        me = user("Me");
        ann = user("Ann");
        // The profile image the last test expects to find in the stored conversation.
        ann.image = "ann.png";
        bob = user("Bob");
        PreferenceManager.setToken(app, me.token);
        PreferenceManager.setUserID(app, me.id);
        PreferenceManager.setPhoneNumber(app, me.phone);
        service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        // Ann's socket is added first and Bob's second, which is the order announce relies on for
        // client 0 and 1.
        for (ChatServer.User user : new ChatServer.User[]{ann, bob}) {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.transports = new String[]{"websocket"};
            options.query = "token=" + user.token;
            Socket socket = IO.socket(server.url(), options);
            for (String event : new String[]{"socket_typing", "socket_member_typing", "socket_new_message"}) {
                // Each entry is tagged with user and event so waitReceived can match by prefix.
                socket.on(event, args -> received.add(user.username + " " + event + " " + args[0]));
            }
            clients.add(socket.connect());
        }
        Server.waitFor(() -> MainService.mSocket.connected() && clients.stream().allMatch(Socket::connected));
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
    }

    @After
    public void tearDown() {
        clients.forEach(Socket::close);
        screens.forEach(ActivityController::destroy);
        screens.clear();
        service.destroy();
    }

    private ChatServer.User user(String name) {
        ChatServer.User user = server.register("+1555080" + (++phones) + name.length());
        user.username = name;
        return user;
    }

    /** The user of this client sends the text (to the group when one is given); returns its notification. */
    private Notification announce(int client, String text, int groupId) throws Exception {
        // Client 0 is Ann and client 1 is Bob, following the socket order in signIn.
        ChatServer.User sender = client == 0 ? ann : bob;
        // org.json accepts this lenient form with unquoted keys and single quotes; the text is
        // spliced in unescaped, so it must not contain a single quote. recipientId is Me for a
        // direct message and 0 for a group.
        clients.get(client).emit("socket_new_message", new JSONObject("{messageId:9,messageBody:'" + text + "',date:'2024-03-01 10:15:00',"
                + "image:'null',video:'null',audio:'null',document:'null',thumbnail:'null',fileSize:'null',duration:'null',registered_id:'null'}")
                .put("senderId", sender.id).put("senderName", sender.username).put("phone", sender.phone)
                .put("recipientId", groupId == 0 ? me.id : 0).put("groupID", groupId).put("isGroup", groupId != 0));
        // A message counts as delivered once a notification with its text is posted.
        Server.waitFor(() -> notice(text) != null);
        return notice(text);
    }

    private Notification notice(String text) {
        // Matches EXTRA_TEXT exactly and returns null when none matches, which lets assertRead
        // wait for the notification to disappear.
        return shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))).findFirst().orElse(null);
    }

    /** The popup that a tap on the notification of Ann's text opens. */
    private MessagesPopupActivity arrive(String text, int groupId) throws Exception {
        // The activity started by the pending intent is recorded on the application's shadow.
        announce(0, text, groupId).contentIntent.send();
        return open(shadowOf(app).getNextStartedActivity());
    }

    private static MessagesPopupActivity open(Intent intent) {
        // The notification must lead to the popup, not to another screen.
        assertEquals(MessagesPopupActivity.class.getName(), intent.getComponent().getClassName());
        screens.add(Robolectric.buildActivity(MessagesPopupActivity.class, intent).setup());
        MessagesPopupActivity popup = (MessagesPopupActivity) screens.get(screens.size() - 1).get();
        // 600 ms of clock let the popup load its conversation and header.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return popup;
    }

    private static String text(MessagesPopupActivity popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    private static List<String> shown(MessagesPopupActivity popup) {
        List<String> texts = new ArrayList<>();
        MessagesAdapter adapter = (MessagesAdapter) ((RecyclerView) popup.findViewById(R.id.messagesList)).getAdapter();
        // Reads the adapter's items rather than views, so rows that are not laid out are included.
        for (int i = 0; i < adapter.getItemCount(); i++) texts.add(adapter.getItem(i).getMessage());
        return texts;
    }

    private void waitReceived(String prefix, String text) {
        // Waits until any event logged for that user and event contains the text.
        Server.waitFor(() -> received.stream().anyMatch(event -> event.startsWith(prefix) && event.contains(text)));
    }

    private static <T extends io.realm.RealmObject> T first(Class<T> model, String field, int value) {
        return WhatsCloneApplication.getRealmInstance().where(model).equalTo(field, value).findFirst();
    }

    private void assertRead(int conversationId, String text) {
        // Reading the conversation removes its notification, resets the unread counter to "0" and
        // sets the first message's status to 3.
        Server.waitFor(() -> notice(text) == null);
        ConversationsModel conversation = first(ConversationsModel.class, "id", conversationId);
        assertEquals("0", conversation.getUnreadMessageCounter());
        assertEquals(3, conversation.getMessages().get(0).getStatus());
    }

    @Test
    public void notificationOpensPopupWithSenderAndMessagesMarkedRead() throws Exception {
        MessagesPopupActivity popup = arrive("Are you there?", 0);
        // The title and the image loaded from Ann's profile both have to show.
        Server.waitFor(() -> "Ann".equals(text(popup, R.id.ToolbarTitle)) && ((ImageView) popup.findViewById(R.id.ToolbarImage)).getDrawable() != null);
        assertEquals(Arrays.asList("Are you there?"), shown(popup));
        assertRead(first(ConversationsModel.class, "RecipientID", ann.id).getId(), "Are you there?");
    }

    @Test
    public void groupNotificationOpensPopupWithGroupMembersAndMessages() throws Exception {
        // Ann creates the group with Me and Bob, hence "3 participants".
        int groupId = server.groups.create(ann, "Friends", Arrays.asList(me.id, bob.id)).id;
        MessagesPopupActivity popup = arrive("Hi group", groupId);
        Server.waitFor(() -> "Friends".equals(text(popup, R.id.ToolbarTitle)) && "3 participants".equals(text(popup, R.id.membersText)));
        assertTrue(shown(popup).contains("Hi group"));
        assertRead(first(ConversationsModel.class, "groupID", groupId).getId(), "Hi group");
        ((TextView) popup.findViewById(R.id.messageWrapper)).setText("H");
        waitReceived("Ann socket_member_typing", "\"groupId\":" + groupId);
        waitReceived("Bob socket_member_typing", "\"groupId\":" + groupId);
        // Long-pressing in a group shows no delete action.
        assertTrue(longPress(popup, shown(popup).indexOf("Hi group")).isEmpty());
    }

    @Test
    public void replyTypesSendsStoresAndReachesSenderAndEnterSends() throws Exception {
        MessagesPopupActivity popup = arrive("Lunch?", 0);
        TextView box = popup.findViewById(R.id.messageWrapper);
        // Blank text sent here must add nothing, which the exact two-item list below confirms.
        box.setText("  ");
        popup.findViewById(R.id.SendButton).performClick();
        box.setText("Yes");
        // Typing sends Ann a typing event carrying Me's id.
        waitReceived("Ann socket_typing", "\"senderId\":" + me.id);
        popup.findViewById(R.id.SendButton).performClick();
        assertEquals(Arrays.asList("Lunch?", "Yes"), shown(popup));
        // Sending stores the reply as the conversation's last message.
        assertEquals("Yes", first(ConversationsModel.class, "RecipientID", ann.id).getLastMessage());
        waitReceived("Ann socket_new_message", "\"messageBody\":\"Yes\"");

        // With enter-sends enabled, a full Enter press (down then up) sends the text.
        PreferenceSettingsManager.setEnterSendsMessage(app, true);
        box.setText("At one");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitReceived("Ann socket_new_message", "\"messageBody\":\"At one\"");
        assertEquals(3, shown(popup).size());
    }

    @Test
    public void readingOneConversationLeavesAnotherUnreadAndAnnounced() throws Exception {
        // Bob's message arrives first, so both conversations are unread before Ann's popup opens.
        announce(1, "From Bob", 0);
        arrive("From Ann", 0);
        assertRead(first(ConversationsModel.class, "RecipientID", ann.id).getId(), "From Ann");
        // Reading Ann's conversation leaves Bob's counter at "1", his message at status 0 and his
        // notification posted.
        assertEquals("1", first(ConversationsModel.class, "RecipientID", bob.id).getUnreadMessageCounter());
        assertEquals(0, first(MessagesModel.class, "senderID", bob.id).getStatus());
        assertTrue(notice("From Bob") != null);
    }

    private MessagesPopupActivity openStored(String... texts) {
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            // Messages get ids 1..n in conversation 1 from Ann, already marked uploaded and
            // downloaded; texts are spliced unescaped.
            messages.add(String.format("{id:%d,conversationID:1,senderID:%d,message:'%s',date:'2024-03-01 10:15:00',isFileUpload:true,isFileDownLoad:true}", i + 1, ann.id, texts[i]));
        }
        Realm realm = WhatsCloneApplication.getRealmInstance();
        // copyToRealmOrUpdate replaces any conversation 1 left by an earlier test.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(new Gson().fromJson("{id:1,RecipientID:" + ann.id + ",unreadMessageCounter:'0',messages:[" + String.join(",", messages) + "]}", ConversationsModel.class)));
        return open(new Intent(app, MessagesPopupActivity.class).putExtra("conversationID", 1).putExtra("recipientID", ann.id).putExtra("isGroup", false));
    }

    /** Long-presses the row; returns the delete action that selection shows, if any. */
    private static List<View> longPress(MessagesPopupActivity popup, int position) {
        RecyclerView list = popup.findViewById(R.id.messagesList);
        View row = list.getChildAt(position);
        // Only ACTION_DOWN is sent, 5 px inside the row; with no ACTION_UP, a second of clock lets
        // the long-press timeout fire.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getX() + 5, row.getY() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window, since the delete action need not be inside the list.
        popup.getWindow().getDecorView().findViewsWithText(found, popup.getString(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void recordAndCancelVoiceNoteThenDeleteMessageAfterConfirm() throws Exception {
        MessagesPopupActivity popup = openStored("keep", "drop");
        View panel = popup.findViewById(R.id.recordPanel);
        // Without RECORD_AUDIO the record panel stays hidden.
        popup.findViewById(R.id.SendRecordButton).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        popup.findViewById(R.id.SendRecordButton).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Server.waitFor(() -> "0:01".equals(text(popup, R.id.recordTimeText)));
        popup.findViewById(R.id.cancelRecord).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // A further second of clock and 1.2 s of real time leave the timer at "0:01", showing
        // cancel stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0:01", text(popup, R.id.recordTimeText));

        // Row 1 is "drop"; its delete action is reused for both attempts.
        List<View> found = longPress(popup, 1);
        found.get(0).performClick();
        // Declining the confirm keeps both messages.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, shown(popup).size());
        found.get(0).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("keep"), shown(popup));
        assertNull(first(MessagesModel.class, "id", 2));
        // Deleting the last message makes "keep" the conversation's last message again.
        assertEquals("keep", first(ConversationsModel.class, "id", 1).getLastMessage());
        assertFalse(found.get(0).isShown());
    }

    @Test
    public void contactNotStoredIsFetchedFromServerAndShown() {
        // Ann is stored in no contact here, so the popup fetches her from the server.
        MessagesPopupActivity popup = openStored("hello");
        Server.waitFor(() -> "Ann".equals(text(popup, R.id.ToolbarTitle)));
        assertEquals(ann.phone, first(ContactsModel.class, "id", ann.id).getPhone());
        // The conversation is serialized with Gson to check the recipientImage field filled in
        // from Ann's profile.
        assertTrue(new Gson().toJson(first(ConversationsModel.class, "id", 1)).contains("\"recipientImage\":\"ann.png\""));
        assertEquals(Arrays.asList("hello"), shown(popup));
    }
}
