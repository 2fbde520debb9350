/*
 * Robolectric tests that drive the backup list on PreMainActivity, reached at sign-in when a
 * backup exists, and on BackupActivity. They check the rows, the confirm dialog's restore and
 * cancel buttons, and what the Realm store and the next screen become. Each test first registers a
 * user on the shared test server and stores its token and id. Store contents come from
 * RealmBackupRestoreTest's helpers. Backups are made either directly through RealmBackupRestore or
 * with the screen's backup button.
 */
package com.elmerio.money.backup;

import static com.elmerio.money.backup.RealmBackupRestoreTest.addConversations;
import static com.elmerio.money.backup.RealmBackupRestoreTest.conversations;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import chatserver.ChatServer;

import com.elmerio.money.R;
import com.elmerio.money.activities.main.MainActivity;
import com.elmerio.money.Server;
import com.elmerio.money.activities.main.PreMainActivity;
import com.elmerio.money.activities.settings.BackupActivity;
import com.elmerio.money.helpers.Files.backup.RealmBackupRestore;
import com.elmerio.money.helpers.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BackupScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ChatServer.User user;

    @Before
    public void signIn() throws Exception {
        user = Server.get().register("+15550400");
        PreferenceManager.setToken(app, user.token);
        PreferenceManager.setUserID(app, user.id);
    }

    /** PreMainActivity started as SMSVerificationService starts it when the server reports a backup. */
    private PreMainActivity signInWithBackup() {
        PreferenceManager.setHasBackup(app, true);
        Intent intent = new Intent(app, PreMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(PreMainActivity.class, intent).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        // Runs pending main-looper work, so the backup list has been loaded and bound before its
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.backupsList);
    }

    /** Taps the row and returns the confirm dialog it opens. */
    private static Dialog pick(RecyclerView list, int row) {
        // The row must already be laid out, or findViewHolderForAdapterPosition returns null.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signInWithBackupListsAndRestoresIt() throws Exception {
        // Backing up and then clearing leaves the restore as the only way the two conversations
        // can come back.
        addConversations(1, 2);
        RealmBackupRestore.backup(app);
        RealmBackupRestore.clear(app);
        PreMainActivity preMain = signInWithBackup();
        RecyclerView list = list(preMain);
        assertEquals(1, list.getChildCount());
        // The expected size is formatted the same way as the backup the row shows.
        String size = Formatter.formatFileSize(app, RealmBackupRestore.getBackups(app).get(0).getBackupSize());
        assertEquals(size, ((TextView) list.getChildAt(0).findViewById(R.id.size)).getText().toString());
        // Only the current year is checked, so the test doesn't depend on the exact date format.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.modified)).getText().toString().contains(year));
        pick(list, 0).findViewById(R.id.restore).performClick();
        assertEquals(2, conversations());
        assertTrue(preMain.isFinishing());
        // Home is built from the intent PreMainActivity started, so its list shows the restored
        // store.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(preMain).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.ConversationsList)).getAdapter().getItemCount());
        // A completed restore clears the has-backup flag.
        assertFalse(PreferenceManager.hasBackup(app));
    }

    @Test
    public void backUpAddsToTheListAndRestoreReplacesTheStore() {
        addConversations(1);
        BackupActivity screen = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // The first backup made through the screen fills the list with one row.
        screen.findViewById(R.id.backupAction).performClick();
        RecyclerView list = list(screen);
        assertEquals(1, list.getChildCount());
        // A tap while the list is being refreshed after a second backup opens nothing.
        View row = list.getChildAt(0);
        screen.findViewById(R.id.backupAction).performClick();
        row.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        // Waits until the test server has recorded the upload for this user.
        Server.waitFor(() -> user.hasBackup);
        // Added after the backup, so the restore below can show that it replaces the store instead
        // of merging into it.
        addConversations(2);
        Dialog dialog = pick(list, 0);
        dialog.findViewById(R.id.restore).performClick();
        // Only the backed-up conversation is left.
        assertEquals(1, conversations());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelKeepsTheStoreAndTheScreen() throws Exception {
        addConversations(1);
        RealmBackupRestore.backup(app);
        RealmBackupRestore.clear(app);
        PreMainActivity preMain = signInWithBackup();
        Dialog dialog = pick(list(preMain), 0);
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // The store stays as the clear left it, and no next screen is started.
        assertEquals(0, conversations());
        assertNull(shadowOf(preMain).getNextStartedActivity());
    }

    @Test
    public void withNoBackupsSkipContinuesWithTheStoreAsItIs() {
        addConversations(1);
        // Makes the continuing screen CompleteRegistrationActivity instead of the home screen.
        PreferenceManager.setNeedCompleteRegistration(app, true);
        PreMainActivity preMain = signInWithBackup();
        // No backup was made in this test, so the list is empty and the empty view shows.
        assertEquals(0, list(preMain).getChildCount());
        assertEquals(View.VISIBLE, preMain.findViewById(R.id.emptyBackups).getVisibility());
        // With no backups, this button continues without a restore and keeps the existing
        // conversation.
        preMain.findViewById(R.id.backupAction).performClick();
        assertEquals(1, conversations());
        assertEquals("com.elmerio.money.activities.main.welcome.CompleteRegistrationActivity", nextScreen(preMain));
    }
}
