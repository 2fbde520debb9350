/*
 * Robolectric tests that drive the chat screens against the chat server returned by
 * `Server.get()`. `signIn` registers three users before each test and writes the first user's
 * token, id and phone into preferences, so the app acts as "Me". Tests seed Realm with contacts
 * and conversations, open activities, click or type, then check two things: the adapter contents
 * and view visibility, and the rows committed to Realm. `connect` starts `MainService` and opens
 * one socket.io client per peer, whose relayed events pile up in `received`; `tearDown` closes
 * those clients and destroys the service. The main looper only advances through `idle`, so posted
 * or delayed work needs an `idle` call before its effect can be asserted.
 */
package com.elmerio.money.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chatserver.ChatServer;

import com.elmerio.money.R;
import com.elmerio.money.Server;
import com.elmerio.money.activities.groups.CreateGroupActivity;
import com.elmerio.money.activities.main.MainActivity;
import com.elmerio.money.activities.messages.MessagesActivity;
import com.elmerio.money.adapters.recyclerView.messages.MessagesAdapter;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.Files.cache.ImageLoader;
import com.elmerio.money.helpers.Files.cache.MemoryCache;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.helpers.UtilsTime;
import com.elmerio.money.models.groups.GroupsModel;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.messages.MessagesModel;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.elmerio.money.services.MainService;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmObject;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Static so that each new test instance keeps counting and every registration gets a distinct
     * number.
     */
    private static int phones;
    private final WhatsCloneApplication app = WhatsCloneApplication.getInstance();
    /**
     * Socket listeners append from the socket.io client's own threads while the test thread reads
     * in `waitFor`, so this list must tolerate concurrent access.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Kept in the order the users were passed to `connect`, so `clients.get(0)` is the first
     * user's socket.
     */
    private final List<Socket> clients = new ArrayList<>();
    private ChatServer server;
    private ChatServer.User me;
    private ChatServer.User ann;
    private ChatServer.User bob;
    /**
     * Stays null in tests that never call `connect`, which is why `tearDown` checks it.
     */
    private ServiceController<MainService> service;

    @Before
    public void signIn() throws Exception {
        server = Server.get();
        me = user("Me");
        ann = user("Ann");
        bob = user("Bob");
        PreferenceManager.setToken(app, me.token);
        PreferenceManager.setUserID(app, me.id);
        PreferenceManager.setPhoneNumber(app, me.phone);
        // Only Ann becomes a local contact here, so any test that needs Bob in the contact list
        // stores him itself. Gson parses this lenient JSON, with unquoted names and single-quoted
        // strings.
        store(new Gson().fromJson("{id:" + ann.id + ",username:Ann,phone:'" + ann.phone + "'}", ContactsModel.class));
    }

    @After
    public void tearDown() {
        // Closing the peer sockets stops their listeners from recording events into the next test.
        clients.forEach(Socket::close);
        if (service != null) service.destroy();
    }

    private ChatServer.User user(String name) {
        // The phone is the prefix, then the counter, then the name length. On the first test
        // instance, "Me" becomes "+155507012", "Ann" becomes "+155507023" and "Bob" becomes
        // "+155507033".
        ChatServer.User user = server.register("+1555070" + (++phones) + name.length());
        user.username = name;
        return user;
    }

    private static void store(RealmObject object) {
        Realm realm = WhatsCloneApplication.getRealmInstance();
        // `copyToRealmOrUpdate` replaces any row with the same primary key, so storing the same id
        // twice leaves one row.
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(object));
        realm.close();
    }

    /**
     * Matches rows whose int field equals `value`. It is used both to count stored messages and to
     * fetch a single contact or conversation.
     */
    private static <T extends RealmObject> List<T> stored(Class<T> model, String field, int value) {
        return WhatsCloneApplication.getRealmInstance().where(model).equalTo(field, value).findAll();
    }

    /** A conversation with Ann holding her messages with these texts. */
    private void conversation(String... texts) {
        // Each message gets id i+1, conversation 1, sender Ann and one fixed date. The
        // conversation's `lastMessage` is the final text, so at least one text is required, or
        // `texts[texts.length - 1]` throws. A text containing a single quote would break the JSON.
        StringBuilder messages = new StringBuilder();
        for (int i = 0; i < texts.length; i++) {
            messages.append(String.format("{id:%d,conversationID:1,senderID:%d,message:'%s',date:'2024-03-01 10:15:00',isFileUpload:true,isFileDownLoad:true},", i + 1, ann.id, texts[i]));
        }
        store(new Gson().fromJson("{id:1,RecipientID:" + ann.id + ",recipientUsername:Ann,lastMessage:'" + texts[texts.length - 1] + "',messageDate:'2024-03-01 10:15:00',messages:[" + messages + "]}", ConversationsModel.class));
    }

    private static void idle(int millis) {
        // Advances the paused main looper's clock by `millis` and runs every task posted or
        // delayed into that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MessagesActivity open(Intent intent) {
        // `setup()` runs create, start and resume. The 500 ms idle then lets posted loading work
        // finish before the test looks at the screen.
        MessagesActivity chat = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
        idle(500);
        return chat;
    }

    private MessagesActivity openWithAnn() {
        // Conversation id 1 is the id that `conversation()` stores, so the seeded messages show
        // up.
        return open(new Intent(app, MessagesActivity.class).putExtra("conversationID", 1).putExtra("recipientID", ann.id));
    }

    /** The main service's socket is connected, and the user's own client records what the server relays. */
    private void connect(ChatServer.User... users) throws Exception {
        // `MainService.mSocket` is the socket the app itself uses; `startCommand(0, 1)` passes
        // flags 0 and start id 1.
        service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        for (ChatServer.User user : users) {
            IO.Options options = new IO.Options();
            // `forceNew` gives each user a separate connection, and the token query authenticates
            // that connection as the user.
            options.forceNew = true;
            options.query = "token=" + user.token;
            options.transports = new String[]{WebSocket.NAME};
            Socket socket = IO.socket(server.url(), options);
            for (String event : new String[]{"socket_typing", "socket_stop_typing", "socket_member_typing", "socket_member_stop_typing", "socket_new_message"}) {
                // Each record reads as username, event name, then first argument, for example "Ann
                // socket_new_message {...}". `waitReceived` matches on that prefix plus a
                // substring of the payload.
                socket.on(event, args -> received.add(user.username + " " + event + " " + args[0]));
            }
            clients.add(socket.connect());
        }
        // With no users passed, only the service socket has to be connected.
        Server.waitFor(() -> MainService.mSocket.connected() && clients.stream().allMatch(Socket::connected));
    }

    private void waitReceived(String prefix, String text) {
        // A prefix such as "Ann socket_typing" does not match "Ann socket_stop_typing", so typing
        // and stop events stay apart.
        Server.waitFor(() -> received.stream().anyMatch(event -> event.startsWith(prefix) && event.contains(text)));
    }

    private static RecyclerView list(MessagesActivity chat) {
        return chat.findViewById(R.id.messagesList);
    }

    private static String text(MessagesActivity chat, int id) {
        return ((TextView) chat.findViewById(id)).getText().toString();
    }

    /**
     * Setting text on the input fires the activity's text watchers just as typing would.
     */
    private static void type(MessagesActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.messageWrapper)).setText(text);
    }

    /**
     * Reads the adapter items rather than laid-out rows, so messages scrolled off screen are still
     * counted.
     */
    private static List<String> shown(MessagesActivity chat) {
        List<String> texts = new ArrayList<>();
        MessagesAdapter adapter = (MessagesAdapter) list(chat).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            texts.add(adapter.getItem(i).getMessage());
        }
        return texts;
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(500);
    }

    private static void menu(MessagesActivity chat, int item) {
        ((Toolbar) chat.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        idle(500);
    }

    private static String snackbar(MessagesActivity chat) {
        // Returns null when no snackbar is on screen, which lets callers wait for one to appear.
        TextView text = chat.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void chatsRowOpensConversationOldestFirst() {
        conversation("first", "second", "third");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the main screen time to load its conversation list before the first row is
        // clicked.
        idle(1000);
        ((RecyclerView) main.findViewById(R.id.ConversationsList)).getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ann.id, intent.getIntExtra("recipientID", 0));
        // The default here is true, so false can only come from an "isGroup" extra that is present
        // and set to false.
        assertFalse(intent.getBooleanExtra("isGroup", true));
        MessagesActivity chat = open(intent);
        // The stored ids are 1, 2, 3, so oldest first means insertion order.
        assertEquals(Arrays.asList("first", "second", "third"), shown(chat));
        // The expected label is built with the app's own parse and format helpers, so the test
        // does not depend on the locale.
        String date = UtilsTime.formatDate(app, UtilsTime.parseDate("2024-03-01 10:15:00"));
        Server.waitFor(() -> date.equals(((TextView) list(chat).getChildAt(0).findViewById(R.id.date)).getText().toString()));
    }

    @Test
    public void contactRowChatSendsTextThatRecipientReceives() throws Exception {
        connect(ann);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new chat button opens the contact list, which holds only Ann because she is the one
        // stored contact.
        main.findViewById(R.id.newChatBtn).performClick();
        Server.waitFor(() -> main.findViewById(R.id.ContactsList) != null && ((RecyclerView) main.findViewById(R.id.ContactsList)).getChildCount() == 1);
        ((RecyclerView) main.findViewById(R.id.ContactsList)).getChildAt(0).performClick();
        MessagesActivity chat = open(shadowOf(main).getNextStartedActivity());

        // A message of spaces only must not be sent, so no message from me is stored.
        type(chat, "   ");
        chat.findViewById(R.id.SendButton).performClick();
        assertTrue(stored(MessagesModel.class, "senderID", me.id).isEmpty());

        type(chat, "Hello Ann");
        chat.findViewById(R.id.SendButton).performClick();
        idle(100);
        assertEquals("Hello Ann", shown(chat).get(0));
        // After a send the input box is emptied.
        assertEquals("", text(chat, R.id.messageWrapper));
        ConversationsModel conversation = stored(ConversationsModel.class, "RecipientID", ann.id).get(0);
        assertEquals("Hello Ann", conversation.getLastMessage());
        // Sending creates or updates the conversation with Ann, with exactly this one message and
        // a matching last message.
        assertEquals(1, conversation.getMessages().size());
        // Ann receives a typing notice carrying my id before the message itself arrives.
        waitReceived("Ann socket_typing", "\"senderId\":" + me.id);
        waitReceived("Ann socket_new_message", "\"messageBody\":\"Hello Ann\"");

        // The relayed payload is reused in its exact shape, with sender, recipient and body
        // swapped, so Ann's reply looks like what the app sends. `indexOf('{')` skips the
        // "username event" prefix of the record.
        String sent = received.stream().filter(event -> event.contains("new_message")).findFirst().get();
        clients.get(0).emit("socket_new_message", new JSONObject(sent.substring(sent.indexOf('{')))
                .put("senderId", ann.id).put("recipientId", me.id).put("messageBody", "Hi back"));
        Server.waitFor(() -> shown(chat).contains("Hi back"));
    }

    private MessagesActivity openGroup() {
        // The group is created on the server with me as creator and Ann and Bob as members. A Gson
        // round trip then copies it into the local model through matching field names.
        chatserver.Groups.Group group = server.groups.create(me, "Friends", Arrays.asList(ann.id, bob.id));
        store(new Gson().fromJson(new Gson().toJson(group), GroupsModel.class));
        return open(new Intent(app, MessagesActivity.class).putExtra("groupID", group.id).putExtra("isGroup", true));
    }

    @Test
    public void groupMessageStoredOnceAndRelayedToEachMember() throws Exception {
        connect(ann, bob);
        // Bob is stored as well so the create-group screen lists two contacts to pick.
        store(new Gson().fromJson("{id:" + bob.id + ",username:Bob,phone:'" + bob.phone + "'}", ContactsModel.class));
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((TextView) create.findViewById(R.id.subject)).setText("Friends");
        RecyclerView contacts = create.findViewById(R.id.contacts);
        for (int row = 0; row < 2; row++) {
            // Idling first runs any pending layout, so the row's view holder exists before it is
            // clicked.
            idle(0);
            contacts.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        create.findViewById(R.id.done_btn).performClick();
        // The create screen finishes once the group is created, and the group is then read back
        // from Realm.
        Server.waitFor(create::isFinishing);
        GroupsModel group = WhatsCloneApplication.getRealmInstance().where(GroupsModel.class).findFirst();
        MessagesActivity chat = open(new Intent(app, MessagesActivity.class).putExtra("groupID", group.getId()).putExtra("isGroup", true));
        assertEquals("Friends", text(chat, R.id.ToolbarTitle));
        type(chat, "Hi all");
        chat.findViewById(R.id.SendButton).performClick();
        idle(100);
        assertTrue(shown(chat).contains("Hi all"));
        // A group send must store exactly one local copy, even though each member receives it.
        assertEquals(1, stored(MessagesModel.class, "senderID", me.id).stream().filter(m -> "Hi all".equals(m.getMessage())).count());
        waitReceived("Ann socket_new_message", "Hi all");
        waitReceived("Bob socket_new_message", "Hi all");
    }

    @Test
    public void typingTellsEveryMemberAndSwapsButtons() throws Exception {
        connect(ann, bob);
        MessagesActivity chat = openGroup();
        // One character is enough to swap the record button for the send button.
        type(chat, "H");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.SendButton).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.SendRecordButton).getVisibility());
        waitReceived("Ann socket_member_typing", "\"senderId\":" + me.id);
        waitReceived("Bob socket_member_typing", "\"senderId\":" + me.id);
        // No stop-typing event has been sent yet, because no looper time has passed since typing.
        assertTrue(received.stream().noneMatch(event -> event.contains("stop_typing")));
        // After 600 ms of looper time with no further input, each member is told that typing
        // stopped.
        idle(600);
        waitReceived("Ann socket_member_stop_typing", "groupId");
        waitReceived("Bob socket_member_stop_typing", "groupId");
        // Emptying the box swaps the buttons back.
        type(chat, "");
        assertEquals(View.GONE, chat.findViewById(R.id.SendButton).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.SendRecordButton).getVisibility());
    }

    @Test
    public void enterKeySendsWhenSettingIsOn() throws Exception {
        // The enter-sends setting is switched on through the main screen's toolbar menu before the
        // chat opens.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        ((android.support.v7.widget.Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_enter_sends, 0);
        // Called without peers, this only starts the service socket, which the send needs.
        connect();
        MessagesActivity chat = openWithAnn();
        type(chat, "By enter");
        View box = chat.findViewById(R.id.messageWrapper);
        // A full down-and-up Enter press must send exactly one message.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(Arrays.asList("By enter"), shown(chat));
        assertEquals(1, stored(MessagesModel.class, "senderID", me.id).size());
    }

    @Test
    public void searchFiltersHighlightsClearsAndCloses() {
        // "hello" is expected to match both "hello world" and "Say Hello", so the filter ignores
        // case.
        conversation("hello world", "bye", "Say Hello");
        MessagesActivity chat = openWithAnn();
        menu(chat, R.id.search_messages);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.searchView).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.toolbar).getVisibility());
        ((TextView) chat.findViewById(R.id.searchInput)).setText("hello");
        idle(100);
        assertEquals(Arrays.asList("hello world", "Say Hello"), shown(chat));
        // The second shown row is "Say Hello". "Say " is four characters long, so the highlight
        // span starts at index 4.
        Spanned row = (Spanned) ((TextView) list(chat).getChildAt(1).findViewById(R.id.message)).getText();
        BackgroundColorSpan highlight = row.getSpans(0, row.length(), BackgroundColorSpan.class)[0];
        assertEquals(4, row.getSpanStart(highlight));
        // Clearing the query restores all three messages while the search bar stays open.
        chat.findViewById(R.id.clearSearch).performClick();
        assertEquals("", text(chat, R.id.searchInput));
        assertEquals(3, shown(chat).size());
        chat.findViewById(R.id.closeSearch).performClick();
        idle(500);
        assertEquals(View.GONE, chat.findViewById(R.id.searchView).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void longPressSelectsAndDeleteAfterConfirmRemoves() {
        conversation("keep", "drop");
        MessagesActivity chat = openWithAnn();
        // Row 1 holds "drop", the second seeded message.
        View row = list(chat).getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // A down event with no up event stays pressed. Idling 1000 ms passes the long-press
        // timeout, so the row becomes selected.
        list(chat).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getX() + 5, row.getY() + 5, 0));
        idle(1000);
        assertEquals(chat.getColor(R.color.message_selected), ((ColorDrawable) list(chat).getChildAt(1).getBackground()).getColor());
        ArrayList<View> found = new ArrayList<>();
        // The delete action is found by its label text.
        chat.getWindow().getDecorView().findViewsWithText(found, chat.getString(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
        View delete = found.get(0);
        delete.performClick();
        // Cancelling leaves both the shown list and the stored rows untouched.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, shown(chat).size());
        assertEquals(2, stored(MessagesModel.class, "conversationID", 1).size());
        delete.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("keep"), shown(chat));
        assertEquals(1, stored(MessagesModel.class, "conversationID", 1).size());
        // After a confirmed delete the selection ends and the delete action is hidden.
        assertFalse(delete.isShown());
    }

    @Test
    public void clearChatAndDeleteConversationAfterConfirm() {
        conversation("one", "two");
        MessagesActivity chat = openWithAnn();
        menu(chat, R.id.clear_chat);
        // The menu item only asks for confirmation, so the messages remain until the positive
        // answer.
        assertEquals(2, stored(MessagesModel.class, "conversationID", 1).size());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(chat).isEmpty());
        assertTrue(stored(MessagesModel.class, "conversationID", 1).isEmpty());
        // Clearing the chat removes messages but keeps the conversation row.
        assertEquals(1, stored(ConversationsModel.class, "id", 1).size());
        menu(chat, R.id.delete_conversation);
        // Deleting the conversation finishes the screen only after it is confirmed.
        assertFalse(chat.isFinishing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(stored(ConversationsModel.class, "id", 1).isEmpty());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void chatKeepsItsSocketWhenMainServiceStopsAndStartsAgain() throws Exception {
        connect(ann);
        // The chat is opened and typed into while no service socket exists. The service is then
        // rebuilt, and sending must still reach Ann over the new socket.
        service.destroy();
        MessagesActivity chat = openWithAnn();
        type(chat, "B");
        service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        Server.waitFor(() -> MainService.mSocket.connected());
        type(chat, "Back online");
        chat.findViewById(R.id.SendButton).performClick();
        waitReceived("Ann socket_typing", "\"senderId\":" + me.id);
        waitReceived("Ann socket_new_message", "\"messageBody\":\"Back online\"");
    }

    @Test
    public void messageForTheChatOnScreenRaisesNoNotification() throws Exception {
        connect(ann, bob);
        MessagesActivity chat = openWithAnn();
        // Shared payload prefix. The sender id and body are appended for each peer, and the
        // recipient is me.
        String message = "{groupID:0,isGroup:false,phone:'+1',date:'2024-03-01 10:15:00',image:'null',video:'null',audio:'null',document:'null',"
                + "thumbnail:'null',fileSize:'null',duration:'null',recipientId:" + me.id + ",senderId:";
        // Ann's message belongs to the chat on screen, so it is shown and no notification is
        // posted.
        clients.get(0).emit("socket_new_message", new JSONObject(message + ann.id + ",messageBody:'from Ann'}"));
        Server.waitFor(() -> shown(chat).contains("from Ann"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        // Bob's message belongs to another chat, so exactly one notification appears.
        clients.get(1).emit("socket_new_message", new JSONObject(message + bob.id + ",messageBody:'from Bob'}"));
        Server.waitFor(() -> shadowOf(notifications).size() == 1);
    }

    @Test
    public void imageRowFindsThePictureCachedUnderItsMessageId() throws Exception {
        // The stored image name points to no file on disk. The picture can only be found through
        // the cache entry keyed by message id 5.
        store(new Gson().fromJson("{id:1,RecipientID:" + ann.id + ",messages:[{id:5,conversationID:1,senderID:" + ann.id + ",date:'2024-03-01 10:15:00',imageFile:'gone.png',"
                + "videoFile:'null',audioFile:'null',documentFile:'null',videoThumbnailFile:'null',isFileUpload:true,isFileDownLoad:true}]}", ConversationsModel.class));
        File picture = new File(app.getCacheDir(), "seen.png");
        // Writes a small 8x8 PNG to the cache directory to act as the downloaded picture.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        ImageLoader.cacheFile(new MemoryCache(), picture, "gone.png", app, 5, "ur", "rmeaf");
        MessagesActivity chat = openWithAnn();
        Server.waitFor(() -> ((ImageView) list(chat).getChildAt(0).findViewById(R.id.imageFile)).getDrawable() != null);
    }

    private static String lastMessageRow(MainActivity main) {
        // Text of the last-message label in the first conversation row.
        return ((TextView) ((RecyclerView) main.findViewById(R.id.ConversationsList)).getChildAt(0).findViewById(R.id.last_message)).getText().toString();
    }

    @Test
    public void chatsRowFollowsClearChat() {
        conversation("one", "two");
        // The main screen stays alive while the chat is cleared, and its row must follow the
        // change.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        assertEquals("two", lastMessageRow(main));
        menu(openWithAnn(), R.id.clear_chat);
        answer(DialogInterface.BUTTON_POSITIVE);
        // After clearing, the row's last-message label is empty.
        assertEquals("", lastMessageRow(main));
    }

    private void confirmBlock(MessagesActivity chat) {
        chat.findViewById(R.id.BlockContactBtn).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void blockAndUnblockUnknownSender() {
        MessagesActivity chat = openWithAnn();
        // The add-contact button is shown for this sender.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.AddContactBtn).getVisibility());
        confirmBlock(chat);
        Server.waitFor(() -> chat.findViewById(R.id.UnBlockContactBtn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.findViewById(R.id.BlockContactBtn).getVisibility());
        // Blocking updates three places: the local contact row, the server user's blocked list and
        // the snackbar.
        assertTrue(stored(ContactsModel.class, "id", ann.id).get(0).isBlocked());
        assertTrue(me.blocked.contains(ann.id));
        assertEquals("The contact is blocked", snackbar(chat));
        chat.findViewById(R.id.UnBlockContactBtn).performClick();
        Server.waitFor(() -> chat.findViewById(R.id.BlockContactBtn).getVisibility() == View.VISIBLE);
        assertFalse(stored(ContactsModel.class, "id", ann.id).get(0).isBlocked());
        assertFalse(me.blocked.contains(ann.id));
    }

    @Test
    public void blockRefusedByServerOrWithoutNetworkChangesNothing() throws Exception {
        // Id 999999 has no registered server user, so the server refuses the block.
        store(new Gson().fromJson("{id:999999,username:Ghost}", ContactsModel.class));
        MessagesActivity chat = open(new Intent(app, MessagesActivity.class).putExtra("recipientID", 999999));
        confirmBlock(chat);
        Server.waitFor(() -> snackbar(chat) != null);
        assertEquals("This user does not exist", snackbar(chat));
        String url = server.url();
        // Binding port 0 gets a free port, and the try-with-resources closes it again. The app is
        // then pointed at a port where nothing listens.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("money.server", "http://localhost:" + closed.getLocalPort() + "/");
        }
        try {
            confirmBlock(chat);
            Server.waitFor(() -> chat.getString(R.string.lost_connection).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restoring the property in `finally` keeps later tests talking to the real server.
            System.setProperty("money.server", url);
        }
        // Neither the refusal nor the lost connection marks the contact blocked or hides the block
        // button.
        assertFalse(stored(ContactsModel.class, "id", 999999).get(0).isBlocked());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.BlockContactBtn).getVisibility());
    }

    @Test
    public void scrollButtonToolbarProfileAndBack() {
        String[] texts = new String[30];
        Arrays.fill(texts, "line");
        conversation(texts);
        MessagesActivity chat = openWithAnn();
        // The scroll-down button is hidden while the list sits at the newest message.
        View fab = chat.findViewById(R.id.fabScrollDown);
        assertTrue(fab.getVisibility() != View.VISIBLE);
        // Scrolling to the oldest message shows the button.
        list(chat).scrollToPosition(0);
        idle(500);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        // The long idle lets the smooth scroll to the bottom finish. Index 29 is the last of the
        // 30 messages.
        idle(3000);
        assertEquals(29, ((LinearLayoutManager) list(chat).getLayoutManager()).findLastVisibleItemPosition());
        assertTrue(fab.getVisibility() != View.VISIBLE);
        assertEquals("Ann", text(chat, R.id.ToolbarTitle));
        Server.waitFor(() -> ((ImageView) chat.findViewById(R.id.ToolbarImage)).getDrawable() != null);
        // Both the toolbar picture and the title open Ann's profile.
        for (int view : new int[]{R.id.ToolbarImage, R.id.ToolbarTitle}) {
            chat.findViewById(view).performClick();
            Intent profile = shadowOf(chat).getNextStartedActivity();
            assertEquals("com.elmerio.money.activities.profile.ProfileActivity", profile.getComponent().getClassName());
            assertEquals(ann.id, profile.getIntExtra("userID", 0));
        }
        chat.findViewById(R.id.BackButton).performClick();
        assertTrue(chat.isFinishing());
    }
}
