/*
 * Robolectric tests that drive the profile screen, the status list, avatar upload and home-menu
 * options against a chat server whose user objects the tests read and change directly. Before each
 * test, signIn registers a fresh account and stores its token and id in preferences, so every
 * activity acts as that user. Tests set up state by editing the server-side user, drive views by
 * clicking, and poll with Server.waitFor until the screen or server catches up. Results are
 * checked in the views, in the local Realm store and on the server through the API service. The
 * next helper takes the next started-activity intent and builds that activity, so intents must be
 * taken in the order they were started.
 */
package com.elmerio.money.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import chatserver.ChatServer;

import com.elmerio.money.R;
import com.elmerio.money.Server;
import com.elmerio.money.activities.groups.CreateGroupActivity;
import com.elmerio.money.activities.main.MainActivity;
import com.elmerio.money.activities.popups.StatusDelete;
import com.elmerio.money.activities.profile.EditProfileActivity;
import com.elmerio.money.activities.profile.EditUsernameActivity;
import com.elmerio.money.activities.settings.BackupActivity;
import com.elmerio.money.activities.settings.PreferenceSettingsManager;
import com.elmerio.money.activities.status.StatusActivity;
import com.elmerio.money.api.APIHelper;
import com.elmerio.money.app.AppConstants;
import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.PreferenceManager;
import com.elmerio.money.models.users.contacts.ContactsModel;
import com.elmerio.money.models.users.status.StatusModel;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Application app;
    /**
     * Server-side record of the signed-in account; tests edit its fields to preset what screens
     * load, and read them to see what the app saved.
     */
    private ChatServer.User me;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The phone suffix is the nanosecond clock modulo 10000000, so it has up to seven digits
        // and each test's registration is unlikely to reuse an earlier number.
        me = Server.get().register("+1555" + System.nanoTime() % 10000000);
        PreferenceManager.setToken(app, me.token);
        PreferenceManager.setUserID(app, me.id);
    }

    private Menu homeMenu() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the paused main looper by one second so work the activity posted during setup
        // runs before the toolbar menu is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // With a null source the application's record of started activities is read, which is
        // where the menu actions' starts show up; otherwise the given activity's record is used.
        // The class is asserted before building, so a wrong navigation fails with both class names
        // shown.
        Intent intent = shadowOf(from == null ? app : from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // An opaque solid fill makes the encoded PNG the same bytes on every call, which
        // photoChangedFromProfileIsUploadedAndShown depends on when it compares a fresh call with
        // the uploaded file.
        bitmap.eraseColor(0xFF2E7D32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static boolean avatarShown(Activity activity) {
        // The avatar counts as shown only once the view holds a BitmapDrawable, that is, once a
        // decoded bitmap has been set on it.
        return ((ImageView) activity.findViewById(R.id.user_avatar)).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void menuOpensMyProfileNewGroupAndBackups() throws Exception {
        me.username = "Ann";
        // storeFile returns the key under which the bytes sit in the server's files map, and the
        // profile screen is expected to load the avatar through it.
        me.image = Server.get().storeFile(png(), "png");
        Menu menu = homeMenu();
        menu.performIdentifierAction(R.id.menu_new_group, 0);
        // Each getNextStartedActivity call removes the intent it returns, so checking the group
        // and backup starts here leaves the profile start as the next one for the call at 112.
        assertEquals(CreateGroupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.menu_backup, 0);
        assertEquals(BackupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.menu_profile, 0);
        EditProfileActivity profile = next(null, EditProfileActivity.class);
        Server.waitFor(() -> text(profile, R.id.username).equals("Ann") && avatarShown(profile));
        // A new account's status is the default one.
        assertEquals(AppConstants.defaultStatus, text(profile, R.id.status));
        assertEquals(me.phone, text(profile, R.id.numberPhone));
    }

    @Test
    public void nameIsSavedStoredAndShown() {
        me.username = "Ann";
        ActivityController<EditProfileActivity> controller = Robolectric.buildActivity(EditProfileActivity.class).setup();
        EditProfileActivity profile = controller.get();
        Server.waitFor(() -> text(profile, R.id.username).equals("Ann"));
        profile.findViewById(R.id.info_username).performClick();
        EditUsernameActivity edit = next(profile, EditUsernameActivity.class);
        assertEquals("Ann", text(edit, R.id.wrapper_status));
        ((TextView) edit.findViewById(R.id.wrapper_status)).setText(" Zoe ");
        edit.findViewById(R.id.save_status).performClick();
        // The edit screen closes only after the save finishes, so the server and Realm checks that
        // follow see the new name.
        Server.waitFor(edit::isFinishing);
        assertEquals("Zoe", me.username);
        Realm realm = WhatsCloneApplication.getRealmInstance();
        assertEquals("Zoe", realm.where(ContactsModel.class).equalTo("id", me.id).findFirst().getUsername());
        // The instance opened at 131 is closed here.
        realm.close();
        // Pausing and resuming the profile screen makes it load the name again, which should now
        // be the saved one.
        controller.pause().resume();
        Server.waitFor(() -> text(profile, R.id.username).equals("Zoe"));
    }

    @Test
    public void emptyNameIsRefused() {
        me.username = "Ann";
        EditUsernameActivity edit = Robolectric.buildActivity(EditUsernameActivity.class).setup().get();
        ((TextView) edit.findViewById(R.id.wrapper_status)).setText("  ");
        edit.findViewById(R.id.save_status).performClick();
        // Lets the posted toast appear before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.username_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // A refused save leaves the server-side name untouched.
        assertEquals("Ann", me.username);
    }

    private StatusActivity openStatuses() {
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        profile.findViewById(R.id.info_status).performClick();
        return next(profile, StatusActivity.class);
    }

    private static String row(RecyclerView list, int position) {
        // Each row of the status list is itself a TextView. findViewByPosition finds only rows
        // that have been laid out, so callers wait for the child count first.
        return ((TextView) list.getLayoutManager().findViewByPosition(position)).getText().toString();
    }

    /**
     * Counts every StatusModel row in the local Realm, which should match the list and the server
     * after a change.
     */
    private static int stored() {
        Realm realm = WhatsCloneApplication.getRealmInstance();
        int count = realm.where(StatusModel.class).findAll().size();
        realm.close();
        return count;
    }

    @Test
    public void tappedStatusBecomesCurrentAndDeletedOneLeaves() {
        APIHelper.getApiService().updateStatus("Busy", 0).blockingFirst();
        // The backslash is escaped in Java, so the server gets the six-character escape as plain
        // text; 174 expects the screen to show the single character that escape denotes.
        APIHelper.getApiService().updateStatus("Away \\u2615", 0).blockingFirst();
        StatusActivity statuses = openStatuses();
        RecyclerView list = statuses.findViewById(R.id.statusList);
        // Both counts are needed: the adapter may hold two items before two row views are laid
        // out, and row() can only read laid-out rows.
        Server.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("Away \u2615", text(statuses, R.id.currentStatus));
        // The current status sits at row 0 and "Busy" at row 1; after the tap, 178 expects "Busy"
        // to move to row 0.
        assertEquals("Busy", row(list, 1));

        list.getLayoutManager().findViewByPosition(1).performClick();
        Server.waitFor(() -> "Busy".equals(me.status) && row(list, 0).equals("Busy"));
        assertEquals("Busy", text(statuses, R.id.currentStatus));

        // After the swap, row 1 holds the former current status, and a long press opens the delete
        // popup for it.
        list.getLayoutManager().findViewByPosition(1).performLongClick();
        StatusDelete delete = next(statuses, StatusDelete.class);
        delete.findViewById(R.id.deleteStatus).performClick();
        Server.waitFor(delete::isFinishing);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, stored());
        // One status is left in the adapter, in Realm and on the server, so the delete reached all
        // three.
        assertEquals(1, APIHelper.getApiService().getStatuses().blockingFirst().size());
    }

    /** A new account starts with the default status, current, in row 0: the server keeps it. */
    @Test
    public void newAccountStartsWithDefaultStatusWhichCantBeDeleted() {
        StatusActivity statuses = openStatuses();
        RecyclerView list = statuses.findViewById(R.id.statusList);
        Server.waitFor(() -> list.getChildCount() == 1);
        assertEquals(AppConstants.defaultStatus, me.status);
        assertEquals(AppConstants.defaultStatus, text(statuses, R.id.currentStatus));

        list.getLayoutManager().findViewByPosition(0).performLongClick();
        StatusDelete delete = next(statuses, StatusDelete.class);
        delete.findViewById(R.id.deleteStatus).performClick();
        Server.waitFor(delete::isFinishing);
        // The delete popup still closes, but the toast reports the refusal and the count stays 1
        // everywhere.
        assertEquals("Your current status can't be deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, stored());
        assertEquals(1, APIHelper.getApiService().getStatuses().blockingFirst().size());
    }

    @Test
    public void photoChangedFromProfileIsUploadedAndShown() throws Exception {
        // Granting storage read access lets the gallery option go straight to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        profile.findViewById(R.id.add_avatar).performClick();
        // Runs the pending fragment transaction so the bottom sheet exists; it is then the
        // activity's only fragment, taken at index 0.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) profile.getSupportFragmentManager().getFragments().get(0);
        sheet.getView().findViewById(R.id.galleryBtn).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        File picked = new File(app.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), png());
        // Robolectric does not deliver activity results itself, so the picker's reply with the
        // file's Uri is fed back by hand.
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Server.waitFor(() -> me.image != null && avatarShown(profile));
        // The server stored exactly the bytes of the picked PNG.
        assertArrayEquals(png(), Server.get().files.get(me.image));
    }

    @Test
    public void enterSendsIsToggledFromTheMenu() {
        Menu menu = homeMenu();
        // Enter-sends starts off; each menu tap flips both the stored setting and the item's check
        // mark.
        assertFalse(PreferenceSettingsManager.enterSendsMessage(app));
        menu.performIdentifierAction(R.id.menu_enter_sends, 0);
        assertTrue(PreferenceSettingsManager.enterSendsMessage(app));
        assertTrue(menu.findItem(R.id.menu_enter_sends).isChecked());
        menu.performIdentifierAction(R.id.menu_enter_sends, 0);
        assertFalse(PreferenceSettingsManager.enterSendsMessage(app));
        assertFalse(menu.findItem(R.id.menu_enter_sends).isChecked());
    }
}
