/*
 * Robolectric tests for the contact profile, group profile and profile preview screens, run
 * against the chat server from `Server.get()`. `signIn` registers three users, signs in as "Me"
 * and stores Ann and Bob as contacts. `start` builds each screen, runs pending looper work and
 * records its controller so `closeScreens` can tear every screen down after the test. `group`
 * first syncs groups from the server through `GroupsService` and only then opens the group
 * profile, so the screen finds the group in Realm. Assertions check the screens, the server's own
 * objects (`server.groups`, `server.files`, user fields) and Realm rows. `Pusher` actions are
 * collected only in the test that registers with EventBus.
 */
package com.elmerio.money.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import chatserver.ChatServer;
import chatserver.Groups;

import com.elmerio.money.R;
import com.elmerio.money.Server;
import com.elmerio.money.activities.images.ImagePreviewActivity;
import com.elmerio.money.activities.main.MainActivity;
import com.elmerio.money.activities.media.MediaActivity;
import com.elmerio.money.activities.messages.MessagesActivity;
import com.elmerio.money.activities.profile.ProfileActivity;
import com.elmerio.money.activities.profile.ProfilePreviewActivity;
import com.elmerio.money.api.APIService;
import com.elmerio.money.api.apiServices.GroupsService;
import com.elmerio.money.app.AppConstants;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.models.groups.GroupsModel;
import com.elmerio.money.models.groups.MembersGroupModel;
import com.elmerio.money.models.messages.ConversationsModel;
import com.elmerio.money.models.messages.MessagesModel;
import com.elmerio.money.models.users.Pusher;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.elmerio.money.ui.TextDrawable;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfilePagesTest {
    /**
     * Static so numbering continues across test instances. The first user "Me" gets "+155508012".
     */
    private static int phones;
    private ChatServer server;
    private ChatServer.User me;
    private ChatServer.User ann;
    private ChatServer.User bob;
    /**
     * Filled by `onEvent` only while this instance is registered on the default EventBus.
     */
    private final List<String> events = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = Server.get();
        me = user("Me");
        ann = user("Ann");
        bob = user("Bob");
        PreferenceManager.setToken(RuntimeEnvironment.getApplication(), me.token);
        PreferenceManager.setUserID(RuntimeEnvironment.getApplication(), me.id);
        for (ChatServer.User contact : Arrays.asList(ann, bob)) {
            // `username` was just set by `user()`, so the stored contacts are named Ann and Bob.
            store(new Gson().fromJson("{id:" + contact.id + ",username:'" + contact.username + "',phone:'" + contact.phone + "'}", ContactsModel.class));
        }
    }

    @Subscribe
    public void onEvent(Pusher pusher) {
        // Keeps only the action name, which tests then look up with `contains`.
        events.add(pusher.getAction());
    }

    private ChatServer.User user(String name) {
        ChatServer.User user = server.register("+1555080" + (++phones) + name.length());
        user.username = name;
        return user;
    }

    private static void store(RealmObject object) {
        Realm realm = WhatsCloneApplication.getRealmInstance();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(object));
        realm.close();
    }

    private static <T extends RealmObject> T find(Class<T> model, String field, int value) {
        // Returns the first match or null; the null case is what the delete assertions check.
        return WhatsCloneApplication.getRealmInstance().where(model).equalTo(field, value).findFirst();
    }

    private static byte[] png(int color) {
        // A 40x40 bitmap filled with one color. Different colors give different PNG bytes, so an
        // upload can be compared with the file picked.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Screens left open would still answer the events of the next test. */
    @After
    public void closeScreens() {
        // Pausing, stopping and destroying each screen keeps it from answering the next test's
        // events.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    private <T extends Activity> T start(Class<T> screen, Intent extras) {
        // `setClass` points the intent at `screen`, so an intent captured from another screen can
        // be replayed here.
        ActivityController<T> controller = Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        screens.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private ProfileActivity group(int id) {
        // An array cell lets the subscriber lambda flip a flag that the wait condition reads.
        boolean[] done = {false};
        WhatsCloneApplication app = WhatsCloneApplication.getInstance();
        new GroupsService(null, app, APIService.getInstance(app)).getGroups().subscribe(list -> done[0] = true);
        // Waits for the first emission of the group sync, which means Realm already holds the
        // group the profile will read.
        Server.waitFor(() -> done[0]);
        return start(ProfileActivity.class, new Intent().putExtra("groupID", id).putExtra("isGroup", true));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the container that opens the confirmation dialog, then presses a button on it,
     * without idling afterwards.
     */
    private static void answer(Activity activity, int container, int button) {
        activity.findViewById(container).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    private static Intent next() {
        // Takes the next activity started anywhere in the application, or null when none is
        // pending.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The picture picked in the gallery through the group's edit button. */
    private static File pick(ProfileActivity activity, int color) throws Exception {
        // Granting storage permission lets the gallery button launch the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.group_edit_btn).performClick();
        // Idling lets the picker sheet fragment be added before it is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = null;
        // The last dialog fragment found is taken as the sheet; with none, `sheet` stays null and
        // the next line fails.
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) sheet = (DialogFragment) fragment;
        }
        sheet.getView().findViewById(R.id.galleryBtn).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(png(color));
        }
        // The picked file is fed back as the picker's result, which starts the upload.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return picked;
    }

    @Test
    public void contactProfileShowsPictureDetailsAndLetterAvatar() {
        // These fields are set on the server's user before the profile opens, so the screen shows
        // what the server returns.
        ann.status = "Busy";
        ann.statusDate = "2024-01-02 10:00:00";
        ann.image = server.storeFile(png(0xFF1565C0), "png");
        ConversationsModel chat = new Gson().fromJson("{id:41,RecipientID:" + ann.id + "}", ConversationsModel.class);
        store(chat);
        // One stored image message in conversation 41 is why the media counter reads "1".
        store(new Gson().fromJson("{id:42,conversationID:41,imageFile:'/sdcard/a.jpg'}", MessagesModel.class));
        ProfileActivity activity = start(ProfileActivity.class, new Intent().putExtra("userID", ann.id));
        ImageView cover = activity.findViewById(R.id.cover);
        Server.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertEquals("Ann", ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.anim_toolbar)).getTitle());
        assertEquals("Busy", text(activity, R.id.status));
        assertFalse(text(activity, R.id.status_date).isEmpty());
        assertEquals(ann.phone, text(activity, R.id.numberPhone));
        assertEquals("1", text(activity, R.id.mediaCounter));

        activity.findViewById(R.id.sendMessageBtn).performClick();
        // Sending a message opens the existing conversation 41 with Ann.
        Intent message = next();
        assertEquals(MessagesActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(41, message.getIntExtra("conversationID", 0));
        assertEquals(ann.id, message.getIntExtra("recipientID", 0));
        activity.findViewById(R.id.media_header).performClick();
        Intent media = next();
        assertEquals(MediaActivity.class.getName(), media.getComponent().getClassName());
        assertEquals(41, media.getIntExtra("conversationID", 0));

        // Bob has no picture on the server, so the cover falls back to a letter drawable.
        ProfileActivity noPicture = start(ProfileActivity.class, new Intent().putExtra("userID", bob.id));
        assertTrue(((ImageView) noPicture.findViewById(R.id.cover)).getDrawable() instanceof TextDrawable);
    }

    @Test
    public void groupProfileExitsAndItsCreatorDeletes() {
        // The group belongs to Ann, with me and Bob as members, so "3 participants" counts the
        // creator.
        int theirs = server.groups.create(ann, "Trip", Arrays.asList(me.id, bob.id)).id;
        ProfileActivity activity = group(theirs);
        Server.waitFor(() -> text(activity, R.id.participantCounter).equals("3 participants"));
        assertTrue(text(activity, R.id.created_title).startsWith("Created by Ann"));
        answer(activity, R.id.participantContainerExit, DialogInterface.BUTTON_POSITIVE);
        Server.waitFor(() -> text(activity, R.id.participantCounter).equals("2 participants"));
        assertEquals(Arrays.asList(ann.id, bob.id), server.groups.memberIds(theirs));
        assertEquals(0, WhatsCloneApplication.getRealmInstance().where(MembersGroupModel.class).equalTo("userId", me.id).equalTo("isLeft", false).count());
        assertFalse(activity.findViewById(R.id.participantContainerExit).isShown());

        int mine = server.groups.create(me, "Team", Arrays.asList(ann.id)).id;
        ProfileActivity creator = group(mine);
        Server.waitFor(() -> creator.findViewById(R.id.participantContainerDelete).isShown());
        answer(creator, R.id.participantContainerDelete, DialogInterface.BUTTON_POSITIVE);
        Server.waitFor(creator::isFinishing);
        assertTrue(server.groups.group(mine).Deleted);
        assertNull(find(GroupsModel.class, "id", mine));
        assertNull(find(ConversationsModel.class, "groupID", mine));
    }

    @Test
    public void cancelKeepsTheGroupAndOnlyItsCreatorMayDelete() {
        int mine = server.groups.create(me, "Team", Arrays.asList(ann.id)).id;
        ProfileActivity activity = group(mine);
        Server.waitFor(() -> activity.findViewById(R.id.participantContainerDelete).isShown());
        // Cancelling both dialogs changes nothing on either side.
        answer(activity, R.id.participantContainerDelete, DialogInterface.BUTTON_NEGATIVE);
        answer(activity, R.id.participantContainerExit, DialogInterface.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertFalse(server.groups.group(mine).Deleted);
        // Members are listed creator first.
        assertEquals(Arrays.asList(me.id, ann.id), server.groups.memberIds(mine));
        assertTrue(find(GroupsModel.class, "id", mine) != null);

        ProfileActivity member = group(server.groups.create(ann, "Trip", Arrays.asList(me.id)).id);
        Server.waitFor(() -> member.findViewById(R.id.participantContainerExit).isShown());
        assertFalse(member.findViewById(R.id.participantContainerDelete).isShown());
    }

    @Test
    public void pickedGroupPictureIsUploadedStoredShownAndAnnounced() throws Exception {
        EventBus.getDefault().register(this);
        int id = server.groups.create(me, "Team", Arrays.asList(ann.id)).id;
        ProfileActivity activity = group(id);
        Server.waitFor(() -> activity.findViewById(R.id.group_edit_btn).isShown());
        // A red picture is picked, differing from any picture already stored.
        File picked = pick(activity, 0xFFC62828);
        Server.waitFor(() -> events.contains("groupImageUpdated"));
        String image = server.groups.group(id).groupImage;
        // The bytes stored on the server equal the picked file. The new image name is also written
        // to Realm, and both Pusher actions are posted.
        assertArrayEquals(java.nio.file.Files.readAllBytes(picked.toPath()), server.files.get(image));
        assertEquals(image, find(GroupsModel.class, "id", id).getGroupImage());
        assertTrue(events.contains("update_message_conversation"));
        assertTrue(((ImageView) activity.findViewById(R.id.cover)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void refusedUploadShowsTheMessageAndKeepsTheOldPicture() throws Exception {
        Groups.Group team = server.groups.create(me, "Team", Arrays.asList(ann.id));
        team.groupImage = server.storeFile(png(0xFF1565C0), "png");
        ProfileActivity activity = group(team.id);
        Server.waitFor(() -> activity.findViewById(R.id.group_edit_btn).isShown());
        // Marks the first server-side member as left after the screen has loaded, so the server
        // refuses the upload.
        team.members.get(0).isLeft = true;
        pick(activity, 0xFFC62828);
        Server.waitFor(() -> ShadowToast.showedToast("You cannot change this picture"));
        // The refused upload keeps the old image name in Realm.
        assertEquals(team.groupImage, find(GroupsModel.class, "id", team.id).getGroupImage());
    }

    @Test
    public void tappedCoverOpensThePictureFullScreen() {
        ann.image = server.storeFile(png(0xFF1565C0), "png");
        ProfileActivity activity = start(ProfileActivity.class, new Intent().putExtra("userID", ann.id));
        // The click listener is attached only after the picture loads, so the test waits for it.
        Server.waitFor(() -> activity.findViewById(R.id.cover).hasOnClickListeners());
        activity.findViewById(R.id.cover).performClick();
        Intent viewer = next();
        // The viewer receives the server's image name as "source".
        assertEquals(ann.image, viewer.getStringExtra("source"));
        ImagePreviewActivity preview = start(ImagePreviewActivity.class, viewer);
        // The preview screen's picture is the first child of its content view.
        ImageView picture = (ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        Server.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void previewOpensChatOrProfileAndInvitesANonUser() {
        ProfilePreviewActivity preview = start(ProfilePreviewActivity.class, new Intent().putExtra("userID", ann.id));
        assertEquals("Ann", text(preview, R.id.user_profile_name));
        // The `iv_call_contcats` icon opens the chat, and the info icon opens the full profile for
        // the same user.
        preview.findViewById(R.id.iv_call_contcats).performClick();
        assertEquals(MessagesActivity.class.getName(), next().getComponent().getClassName());
        preview.findViewById(R.id.iv_info).performClick();
        Intent profile = next();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ann.id, profile.getIntExtra("userID", 0));

        // Id 9999 is a local contact with no server account, so the preview offers an invitation
        // instead of actions.
        store(new Gson().fromJson("{id:9999,username:'Zed',phone:'+15550999'}", ContactsModel.class));
        ProfilePreviewActivity stranger = start(ProfilePreviewActivity.class, new Intent().putExtra("userID", 9999));
        Server.waitFor(() -> stranger.findViewById(R.id.profile_invite).isShown());
        assertFalse(stranger.findViewById(R.id.action_area).isShown());
        stranger.findViewById(R.id.profile_invite).performClick();
        // The invite starts a chooser whose wrapped share intent carries the app's invite text.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppConstants.inviteMessage, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rowPicturesOpenThePreviewWithTheNameAndPictureTheServerSends() {
        ChatServer.User cat = user("Cat");
        cat.image = server.storeFile(png(0xFF2E7D32), "png");
        // Cat is stored without a username, so the name "Cat" shown in the preview must come from
        // the server.
        store(new Gson().fromJson("{id:" + cat.id + ",phone:'" + cat.phone + "'}", ContactsModel.class));
        store(new Gson().fromJson("{id:43,RecipientID:" + cat.id + "}", ConversationsModel.class));
        MainActivity home = start(MainActivity.class, new Intent());
        ((RecyclerView) home.findViewById(R.id.ConversationsList)).getChildAt(0).findViewById(R.id.userimage).performClick();
        ProfilePreviewActivity preview = start(ProfilePreviewActivity.class, next());
        Server.waitFor(() -> ((ImageView) preview.findViewById(R.id.user_profile_avatar)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Cat", text(preview, R.id.user_profile_name));

        home.findViewById(R.id.newChatBtn).performClick();
        // The contact list now holds Ann, Bob and Cat. Tapping the avatar in its first row opens
        // the preview for Ann.
        Server.waitFor(() -> home.findViewById(R.id.ContactsList) != null && ((RecyclerView) home.findViewById(R.id.ContactsList)).getChildCount() == 3);
        ((RecyclerView) home.findViewById(R.id.ContactsList)).getChildAt(0).findViewById(R.id.userimage).performClick();
        assertEquals(ann.id, next().getIntExtra("userID", 0));
    }
}
