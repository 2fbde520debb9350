/*
 * Holds the Realm helpers that the backup tests share, and checks that clearing the store after a
 * backup still leaves the backup listed.
 */
package com.elmerio.money.backup;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elmerio.money.app.WhatsCloneApplication;
import com.elmerio.money.helpers.Files.backup.RealmBackupRestore;
import com.elmerio.money.models.messages.ConversationsModel;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RealmBackupRestoreTest {

    static void addConversations(int... ids) {
        Realm realm = WhatsCloneApplication.getRealmInstance();
        // copyToRealmOrUpdate overwrites a row with a repeated id, so the count afterwards grows
        // only by distinct ids.
        realm.executeTransaction(r -> {
            for (int id : ids) {
                ConversationsModel conversation = new ConversationsModel();
                conversation.setId(id);
                r.copyToRealmOrUpdate(conversation);
            }
        });
        realm.close();
    }

    /**
     * Counts every stored conversation, whatever its contents.
     */
    static long conversations() {
        Realm realm = WhatsCloneApplication.getRealmInstance();
        long count = realm.where(ConversationsModel.class).count();
        realm.close();
        return count;
    }

    @Test
    public void signOutEmptiesTheStoreAndKeepsTheBackups() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        addConversations(1, 2);
        // The backup is made before the clear, so the check below shows that clearing leaves the
        // backup list untouched.
        RealmBackupRestore.backup(app);
        RealmBackupRestore.clear(app);
        assertEquals(0, conversations());
        assertEquals(1, RealmBackupRestore.getBackups(app).size());
    }
}
