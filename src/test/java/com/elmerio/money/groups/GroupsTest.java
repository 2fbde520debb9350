/*
 * Robolectric tests of group creation, server sync, renaming and member adding, run against the
 * shared test server. Before each test, four users are registered: "Me" is signed in, and Ann, Bob
 * and Carol are stored as contacts. Screens are started with group extras and driven by clicks.
 * The results are then checked on the server's group records and in the Realm store, waiting with
 * Server.waitFor wherever the app works in the background.
 */
package com.elmerio.money.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import chatserver.ChatServer;

import com.elmerio.money.R;
import com.elmerio.money.activities.main.MainActivity;
import com.elmerio.money.activities.profile.ProfileActivity;
import com.elmerio.money.Server;
import com.elmerio.money.activities.groups.AddNewMembersToGroupActivity;
import com.elmerio.money.activities.groups.CreateGroupActivity;
import com.elmerio.money.activities.groups.EditGroupActivity;
import com.elmerio.money.api.APIService;
import com.elmerio.money.api.apiServices.GroupsService;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.models.groups.GroupsModel;
import com.elmerio.money.models.groups.MembersGroupModel;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.messages.MessagesModel;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.google.gson.Gson;

import io.realm.Realm;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * A static counter, so every registered phone differs and numbers keep growing across tests
     * instead of starting over.
     */
    private static int phones;
    private ChatServer server;
    private ChatServer.User me;
    private ChatServer.User ann;
    private ChatServer.User bob;
    private ChatServer.User carol;

    @Before
    public void signIn() throws Exception {
        server = Server.get();
        // Registered in this order, so every test has the same three contacts.
        me = user("Me");
        ann = user("Ann");
        bob = user("Bob");
        carol = user("Carol");
        WhatsCloneApplication app = WhatsCloneApplication.getInstance();
        PreferenceManager.setToken(app, me.token);
        PreferenceManager.setUserID(app, me.id);
        for (ChatServer.User contact : Arrays.asList(ann, bob, carol)) {
            // Each contact is built from lenient JSON through Gson, with single-quoted strings,
            // and stored directly in Realm.
            store(new Gson().fromJson("{id:" + contact.id + ",username:'" + contact.username + "',phone:'" + contact.phone + "'}", ContactsModel.class));
        }
    }

    private ChatServer.User user(String name) {
        // For example, the first call with "Me" gives ++phones = 1 and a name length of 2, so
        // "+155509012". The next, with "Ann", gives "+155509023".
        ChatServer.User user = server.register("+1555090" + (++phones) + name.length());
        user.username = name;
        return user;
    }

    private static void store(ContactsModel contact) {
        Realm realm = WhatsCloneApplication.getRealmInstance();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(contact));
        realm.close();
    }

    private static <T extends Activity> T start(Class<T> screen, int groupID) {
        // Both extras are set even for creation, where groupID 0 is passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("groupID", groupID).putExtra("isGroup", true);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs the screens' pending loads before the test reads their views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tapRow(Activity activity, int position) {
        // Idles first, so the row at position has a bound view holder.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.contacts);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void sync() {
        boolean[] done = {false};
        WhatsCloneApplication app = WhatsCloneApplication.getInstance();
        // Asks the groups service directly for the server's groups and waits until the list
        // arrives, so the store is in sync before the next step.
        new GroupsService(null, app, APIService.getInstance(app)).getGroups().subscribe(list -> done[0] = true);
        Server.waitFor(() -> done[0]);
    }

    private static <T extends io.realm.RealmObject> T find(Class<T> model, String field, int value) {
        // Returns the first stored row whose int field equals value, or null when there is none.
        return WhatsCloneApplication.getRealmInstance().where(model).equalTo(field, value).findFirst();
    }

    /** The group this user created on the server, or 0. */
    private int groupOf(ChatServer.User user) {
        // Scans ids from 1 upward and stops at the first id the server has no group for. It
        // returns 0 when no group made by user comes before that gap.
        for (int id = 1; server.groups.group(id) != null; id++) {
            if (server.groups.group(id).creatorID == user.id) return id;
        }
        return 0;
    }

    @Test
    public void createsGroupWithTwoContacts() {
        CreateGroupActivity activity = start(CreateGroupActivity.class, 0);
        ((EditText) activity.findViewById(R.id.subject)).setText("Trip");
        // Rows 0 and 2 are Ann and Carol; Bob's row 1 is left out, as the expected member list
        // shows.
        tapRow(activity, 0);
        tapRow(activity, 2);
        activity.findViewById(R.id.done_btn).performClick();
        Server.waitFor(activity::isFinishing);

        int id = groupOf(me);
        assertEquals("Trip", server.groups.group(id).groupName);
        // The server lists the creator first, followed by the picked contacts.
        assertEquals(Arrays.asList(me.id, ann.id, carol.id), server.groups.memberIds(id));
        assertEquals("Trip", find(GroupsModel.class, "id", id).getGroupName());
        ConversationsModel conversation = find(ConversationsModel.class, "groupID", id);
        // A new group's conversation starts with exactly one message.
        assertEquals(1, conversation.getMessages().size());
    }

    @Test
    public void refusesEmptySubjectOrNoParticipant() {
        CreateGroupActivity activity = start(CreateGroupActivity.class, 0);
        // The first attempt has no subject, so the subject check is what refuses it.
        tapRow(activity, 1);
        activity.findViewById(R.id.done_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.subject_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.subject)).setText("  Trip ");
        // Tapping Bob again unselects him. A padded subject passes, so this attempt fails only on
        // having no participants.
        tapRow(activity, 1);
        activity.findViewById(R.id.done_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.participants_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Neither attempt created a group on the server.
        assertEquals(0, groupOf(me));
    }

    @Test
    public void syncStoresNewGroupsAndRemovesDeletedOnes() {
        // Ann creates the group with me as a member, so it reaches me only through sync.
        int id = server.groups.create(ann, "Team", Arrays.asList(me.id)).id;
        // Starting MainActivity triggers the sync that stores the group, its conversation and a
        // message.
        Robolectric.buildActivity(MainActivity.class).setup();
        Server.waitFor(() -> find(GroupsModel.class, "id", id) != null);
        assertEquals("Team", find(GroupsModel.class, "id", id).getGroupName());
        int conversationId = find(ConversationsModel.class, "groupID", id).getId();
        assertTrue(find(MessagesModel.class, "conversationID", conversationId) != null);

        // After the server deletes the group, the next sync removes the group, its conversation
        // and its messages from the store.
        server.groups.delete(id);
        Robolectric.buildActivity(MainActivity.class).setup();
        Server.waitFor(() -> find(GroupsModel.class, "id", id) == null);
        assertNull(find(ConversationsModel.class, "groupID", id));
        assertNull(find(MessagesModel.class, "conversationID", conversationId));
    }

    @Test
    public void renamesGroupOnServerAndInStore() {
        int id = server.groups.create(me, "Old", Arrays.asList(ann.id)).id;
        // Synced first, so ProfileActivity finds the group in the store.
        sync();
        ProfileActivity profile = start(ProfileActivity.class, id);
        profile.findViewById(R.id.group_title_container).performClick();
        // The title tap starts EditGroupActivity for a result, and the test runs that screen
        // itself.
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        EditGroupActivity activity = Robolectric.buildActivity(EditGroupActivity.class, edit.intent).setup().get();
        EditText name = activity.findViewById(R.id.status_info_wrapper);
        assertEquals("Old", name.getText().toString());
        name.setText("New");
        activity.findViewById(R.id.ok_status_btn).performClick();
        Server.waitFor(activity::isFinishing);
        // Feeds the edit screen's result back to the profile, which updates its toolbar title from
        // it.
        shadowOf(profile).receiveResult(edit.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals("New", ((android.support.v7.widget.Toolbar) profile.findViewById(R.id.anim_toolbar)).getTitle().toString());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView chats = home.findViewById(R.id.ConversationsList);
        // The home screen's first conversation row shows the new name.
        assertEquals("New", ((TextView) chats.getChildAt(0).findViewById(R.id.username)).getText().toString());

        assertEquals("New", server.groups.group(id).groupName);
        assertEquals("New", find(GroupsModel.class, "id", id).getGroupName());
        ConversationsModel conversation = find(ConversationsModel.class, "groupID", id);
        // Reads the stored recipientUsername field through Gson's JSON tree of the conversation.
        assertEquals("New", new Gson().toJsonTree(conversation).getAsJsonObject().get("recipientUsername").getAsString());
    }

    @Test
    public void addsMemberFoundBySearch() {
        int id = server.groups.create(me, "Team", Arrays.asList(ann.id)).id;
        ProfileActivity profile = start(ProfileActivity.class, id);
        profile.findViewById(R.id.add_member).performClick();
        Intent add = shadowOf(profile).getNextStartedActivity();
        AddNewMembersToGroupActivity activity = Robolectric.buildActivity(AddNewMembersToGroupActivity.class, add).setup().get();
        RecyclerView list = activity.findViewById(R.id.contacts);
        ((EditText) activity.findViewById(R.id.search_input)).setText("car");
        // Typing "car" filters the list to Carol alone, already before the looper idles.
        assertEquals(1, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(activity, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.waitFor(activity::isFinishing);

        assertEquals(Arrays.asList(me.id, ann.id, carol.id), server.groups.memberIds(id));
        // The store gets Carol's membership row in the background, so the test waits for it.
        Server.waitFor(() -> WhatsCloneApplication.getRealmInstance().where(MembersGroupModel.class)
                .equalTo("groupID", id).equalTo("userId", carol.id).count() == 1);
    }

    @Test
    public void existingMemberCannotBePickedAndServerRefusesIt() {
        int id = server.groups.create(me, "Team", Arrays.asList(ann.id)).id;
        ProfileActivity profile = start(ProfileActivity.class, id);
        profile.findViewById(R.id.add_member).performClick();
        Intent add = shadowOf(profile).getNextStartedActivity();
        AddNewMembersToGroupActivity activity = Robolectric.buildActivity(AddNewMembersToGroupActivity.class, add).setup().get();
        RecyclerView list = activity.findViewById(R.id.contacts);
        // Ann's row 0 turns disabled once the membership is loaded. Carol's row 1 stays enabled.
        Server.waitFor(() -> !list.findViewHolderForAdapterPosition(0).itemView.isEnabled());
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.isEnabled());

        // The disabled row is still clicked with performClick, and its add is confirmed.
        tapRow(activity, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // The server kept two members and the screen stayed open, so the add was refused.
        assertEquals(2, server.groups.group(id).members.size());
    }
}
