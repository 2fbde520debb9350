package com.elmerio.money.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import chatserver.ChatServer;

import com.elmerio.money.R;
import com.elmerio.money.Server;
import com.elmerio.money.activities.main.MainActivity;
import com.elmerio.money.activities.messages.MessagesActivity;
import com.elmerio.money.adapters.recyclerView.messages.MessagesAdapter;
import com.elmerio.money.app.WhatsCloneApplication;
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
    private static int phones;
    private final WhatsCloneApplication app = WhatsCloneApplication.getInstance();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new ArrayList<>();
    private ChatServer server;
    private ChatServer.User me;
    private ChatServer.User ann;
    private ChatServer.User bob;
    private ServiceController<MainService> service;

    @Before
    public void signIn() throws Exception {
        server = Server.get();
        me = user("Me");
        ann = user("Ann");
        bob = user("Bob");
        com.elmerio.money.helpers.PreferenceManager.setToken(app, me.token);
        com.elmerio.money.helpers.PreferenceManager.setUserID(app, me.id);
        com.elmerio.money.helpers.PreferenceManager.setPhoneNumber(app, me.phone);
        store(new Gson().fromJson("{id:" + ann.id + ",username:Ann,phone:'" + ann.phone + "'}", ContactsModel.class));
    }

    @After
    public void tearDown() {
        clients.forEach(Socket::close);
        if (service != null) service.destroy();
    }

    private ChatServer.User user(String name) {
        ChatServer.User user = server.register("+1555070" + (++phones) + name.length());
        user.username = name;
        return user;
    }

    private static void store(RealmObject object) {
        Realm realm = WhatsCloneApplication.getRealmInstance();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(object));
        realm.close();
    }

    private static <T extends RealmObject> List<T> stored(Class<T> model, String field, int value) {
        return WhatsCloneApplication.getRealmInstance().where(model).equalTo(field, value).findAll();
    }

    /** A conversation with Ann holding her messages with these texts. */
    private int conversation(String... texts) {
        StringBuilder messages = new StringBuilder();
        for (int i = 0; i < texts.length; i++) {
            messages.append(String.format("{id:%d,conversationID:1,senderID:%d,message:'%s',date:'2024-03-01 10:15:00',isFileUpload:true,isFileDownLoad:true},", i + 1, ann.id, texts[i]));
        }
        store(new Gson().fromJson("{id:1,RecipientID:" + ann.id + ",recipientUsername:Ann,messageDate:'2024-03-01 10:15:00',messages:[" + messages + "]}", ConversationsModel.class));
        return 1;
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MessagesActivity open(Intent intent) {
        MessagesActivity chat = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
        idle(500);
        return chat;
    }

    private MessagesActivity openWithAnn() {
        return open(new Intent(app, MessagesActivity.class).putExtra("conversationID", 1).putExtra("recipientID", ann.id));
    }

    /** The main service's socket is connected, and the user's own client records what the server relays. */
    private void connect(ChatServer.User... users) throws Exception {
        service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        for (ChatServer.User user : users) {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.query = "token=" + user.token;
            Socket socket = IO.socket(server.url(), options);
            for (String event : new String[]{"socket_typing", "socket_stop_typing", "socket_member_typing", "socket_member_stop_typing", "socket_new_message"}) {
                socket.on(event, args -> received.add(user.username + " " + event + " " + args[0]));
            }
            clients.add(socket.connect());
        }
        Server.waitFor(() -> MainService.mSocket.connected() && clients.stream().allMatch(Socket::connected));
    }

    private void waitReceived(String prefix, String text) {
        Server.waitFor(() -> received.stream().anyMatch(event -> event.startsWith(prefix) && event.contains(text)));
    }

    private static RecyclerView list(MessagesActivity chat) {
        return chat.findViewById(R.id.messagesList);
    }

    private static String text(MessagesActivity chat, int id) {
        return ((TextView) chat.findViewById(id)).getText().toString();
    }

    private static void type(MessagesActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.messageWrapper)).setText(text);
    }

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
        TextView text = chat.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void chatsRowOpensConversationOldestFirst() {
        conversation("first", "second", "third");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        ((RecyclerView) main.findViewById(R.id.ConversationsList)).getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ann.id, intent.getIntExtra("recipientID", 0));
        assertFalse(intent.getBooleanExtra("isGroup", true));
        assertEquals(Arrays.asList("first", "second", "third"), shown(open(intent)));
    }

    @Test
    public void contactRowChatSendsTextThatRecipientReceives() throws Exception {
        connect(ann);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.newChatBtn).performClick();
        Server.waitFor(() -> main.findViewById(R.id.ContactsList) != null && ((RecyclerView) main.findViewById(R.id.ContactsList)).getChildCount() == 1);
        ((RecyclerView) main.findViewById(R.id.ContactsList)).getChildAt(0).performClick();
        MessagesActivity chat = open(shadowOf(main).getNextStartedActivity());

        type(chat, "   ");
        chat.findViewById(R.id.SendButton).performClick();
        assertTrue(stored(MessagesModel.class, "senderID", me.id).isEmpty());

        type(chat, "Hello Ann");
        chat.findViewById(R.id.SendButton).performClick();
        idle(100);
        assertEquals("Hello Ann", shown(chat).get(0));
        assertEquals("", text(chat, R.id.messageWrapper));
        ConversationsModel conversation = stored(ConversationsModel.class, "RecipientID", ann.id).get(0);
        assertEquals("Hello Ann", conversation.getLastMessage());
        assertEquals(1, conversation.getMessages().size());
        waitReceived("Ann socket_typing", "\"senderId\":" + me.id);
        waitReceived("Ann socket_new_message", "\"messageBody\":\"Hello Ann\"");

        String sent = received.stream().filter(event -> event.contains("new_message")).findFirst().get();
        clients.get(0).emit("socket_new_message", new JSONObject(sent.substring(sent.indexOf('{')))
                .put("senderId", ann.id).put("recipientId", me.id).put("messageBody", "Hi back"));
        Server.waitFor(() -> shown(chat).contains("Hi back"));
    }

    private MessagesActivity openGroup() {
        chatserver.Groups.Group group = server.groups.create(me, "Friends", Arrays.asList(ann.id, bob.id));
        store(new Gson().fromJson(new Gson().toJson(group), GroupsModel.class));
        return open(new Intent(app, MessagesActivity.class).putExtra("groupID", group.id).putExtra("isGroup", true));
    }

    @Test
    public void groupMessageStoredOnceAndRelayedToEachMember() throws Exception {
        connect(ann, bob);
        MessagesActivity chat = openGroup();
        assertEquals("Friends", text(chat, R.id.ToolbarTitle));
        type(chat, "Hi all");
        chat.findViewById(R.id.SendButton).performClick();
        idle(100);
        assertEquals(Arrays.asList("Hi all"), shown(chat));
        assertEquals(1, WhatsCloneApplication.getRealmInstance().where(MessagesModel.class).findAll().size());
        waitReceived("Ann socket_new_message", "Hi all");
        waitReceived("Bob socket_new_message", "Hi all");
    }
}
